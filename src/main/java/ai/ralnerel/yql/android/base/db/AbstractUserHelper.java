/*
 * Generic base for tables whose rows are keyed by a user_id column. Subclasses supply the mapping
 * from a bean to ContentValues and from a cursor row back to a bean, and the concrete methods use
 * that mapping to read and write lists of beans per user. getDatas fetches the database from
 * StoreManager itself. update and clearAndInsert write through a database the caller passes in, so
 * the caller decides whether a transaction wraps the delete and inserts.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.base.store.db.StoreManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class AbstractUserHelper<T> {

    public abstract ContentValues getContentValues(String id, T bean);

    public abstract T cursor2Data(Cursor cursor);

    public List<T> getDatas(String tableName, String userId) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = StoreManager.getInstance().getDb();
            cursor = db.query(tableName, null, "user_id = ?", new String[]{userId}, null, null, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                T t = cursor2Data(cursor);
                result.add(t);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public void clearAndInsert(String userId, List<T> data, SQLiteDatabase db, String tableName) {
        update(userId, data,db, tableName, true);
    }

    public void update(String userId, List<T> data, SQLiteDatabase db, String tableName, boolean clear) {
        // A null list returns before any delete, so existing rows stay, while an empty list with
        // clear set deletes the user's rows and inserts nothing.
        if (TextUtils.isEmpty(userId) || data == null) {
            return;
        }

        if (clear) {
            db.delete(tableName, "user_id = ? ", new String[]{userId});
        }

        for (T bean : data) {
            // A row that conflicts on a unique constraint is skipped and the stored row is kept,
            // so duplicates in the list collapse to the first one written.
            db.insertWithOnConflict(tableName, null, getContentValues(userId, bean), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
