/*
 * Stores and reads EncryptionBean rows in the "EncryptionStore" table of the SQLCipher database
 * from StoreManager. Writes go through a transaction and replace conflicting rows. Reads build
 * beans column by column through cursor2Bean, either for all rows or for one id. Key and vector
 * strings are stored exactly as the bean holds them.
 */
package ai.ralnerel.yql.android.base.encryption;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.StoreManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EncryptionStoreHelper {

    private static String TAG = "EncryptionStoreHelper";

    /**
     * Column names must match those read in cursor2Bean.
     */
    private static ContentValues getEncryptionCV(EncryptionBean encryptionBean) {
        ContentValues cv = new ContentValues();
        cv.put("id", encryptionBean.getId());
        cv.put("arithmetic", encryptionBean.getArithmetic());
        cv.put("key", encryptionBean.getKey());
        cv.put("model", encryptionBean.getModel());
        cv.put("padding", encryptionBean.getPadding());
        cv.put("vector", encryptionBean.getVector());
        return cv;
    }

    /**
     * A single bean still goes through bulkInsert, so it gets a transaction of its own.
     */
    public static void insertOrUpdate(EncryptionBean encryptionBean) {
        bulkInsert(encryptionBean);
    }

    private static void bulkInsert(EncryptionBean... encryptionBeans) {
        if (encryptionBeans == null || encryptionBeans.length == 0) {
            return;
        }
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.beginTransaction();
        try {
            for (EncryptionBean encryptionBean : encryptionBeans) {
                // Null beans and beans with an empty key are skipped without notice.
                if (encryptionBean == null || TextUtils.isEmpty(encryptionBean.getKey())) {
                    continue;
                }
                // CONFLICT_REPLACE replaces a row that breaks a unique constraint instead of
                // failing, so storing a bean again overwrites the old row.
                db.insertWithOnConflict("EncryptionStore", "id", getEncryptionCV(encryptionBean), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // If an exception is thrown this line is skipped, and endTransaction rolls back every
            // insert from this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Never returns null: an error or an empty table gives an empty list. No sort order is set,
     * yet AESEncryption treats the last element as current.
     */
    public static List<EncryptionBean> getAllEncryptionBeans() {
        List<EncryptionBean> encryptionBeans = new ArrayList<>();
        Cursor saCursor = null;
        try {
            SQLiteDatabase db = StoreManager.getInstance().getDb();
            saCursor = db.query("EncryptionStore", null, null, null, null, null, null);
            // On an empty cursor, isAfterLast is true right away, so the loop does not run.
            saCursor.moveToFirst();
            while (!saCursor.isAfterLast()) {
                encryptionBeans.add(cursor2Bean(saCursor));
                saCursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (saCursor != null && !saCursor.isClosed()) {
                saCursor.close();
            }
        }
        return encryptionBeans;
    }

    /**
     * Returns null for an empty id, when no row matches, or when the query throws.
     */
    public static EncryptionBean getEncryption(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        net.sqlcipher.Cursor saCursor = null;
        EncryptionBean encryptionBean = null;
        try {
            SQLiteDatabase db = StoreManager.getInstance().getDb();
            saCursor = db.query("EncryptionStore", null, "id=?", new String[]{id}, null, null, null, null);
            // Only the first matching row is read.
            if (saCursor != null && saCursor.getCount() > 0) {
                saCursor.moveToFirst();
                encryptionBean = cursor2Bean(saCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (saCursor != null && !saCursor.isClosed()) {
                saCursor.close();
            }
        }
        return encryptionBean;
    }

    /**
     * Reads columns by name, so changes to the table's column set must also be made here.
     */
    private static EncryptionBean cursor2Bean(Cursor cursor) {
        EncryptionBean encryptionBean = new EncryptionBean();
        encryptionBean.setId(cursor.getString(cursor.getColumnIndex("id")));
        encryptionBean.setArithmetic(cursor.getString(cursor.getColumnIndex("arithmetic")));
        encryptionBean.setKey(cursor.getString(cursor.getColumnIndex("key")));
        encryptionBean.setModel(cursor.getString(cursor.getColumnIndex("model")));
        encryptionBean.setPadding(cursor.getString(cursor.getColumnIndex("padding")));
        encryptionBean.setVector(cursor.getString(cursor.getColumnIndex("vector")));
        return encryptionBean;
    }
}
