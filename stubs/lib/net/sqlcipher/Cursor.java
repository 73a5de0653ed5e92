// Stand-in for SQLCipher for Android (net.sqlcipher.Cursor): its native library does not load on
// this JVM, so the SQLCipher classes hand on to android.database.sqlite.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
