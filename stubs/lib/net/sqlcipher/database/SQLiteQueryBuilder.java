// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteQueryBuilder): hands on to
// android.database.sqlite.SQLiteQueryBuilder over the wrapped database.
package net.sqlcipher.database;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

/**
 * Only setTables and one query here; SQLCipher's builder also has setDistinct, appendWhere.
 */
public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return new CursorWrapper(builder.query(db.android(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
    }
}
