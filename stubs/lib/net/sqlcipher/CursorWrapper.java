// Stand-in for SQLCipher for Android (net.sqlcipher.CursorWrapper): wraps a cursor of
// android.database.sqlite as a net.sqlcipher.Cursor.
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
