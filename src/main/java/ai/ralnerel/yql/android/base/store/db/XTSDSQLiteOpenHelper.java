/*
 * Opens, creates and migrates one SQLCipher database file, then keeps the handle for reuse.
 * getWritableDatabase creates the directory and opens the file with StoreManager.DB_PASSWORD. It
 * then compares user_version with the wanted version and runs onCreate or onUpgrade in one
 * transaction, followed by onOpen. Subclasses supply the schema steps.
 */
package ai.ralnerel.yql.android.base.store.db;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLiteOpenHelper for an encrypted database at dirPath/name, opened with
 * StoreManager.DB_PASSWORD. The schema version is kept in user_version: a new database runs
 * onCreate, an older one onUpgrade, each in one transaction.
 */
public abstract class XTSDSQLiteOpenHelper {
    private final Context context;
    private final String dirPath;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    /**
     * Cached handle, reused while it is open; after a close the next call opens the file again.
     */
    private SQLiteDatabase database;

    public XTSDSQLiteOpenHelper(Context context, String dirPath, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.dirPath = dirPath;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Synchronized so that concurrent callers share one open and one migration.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        new File(dirPath).mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dirPath, name), StoreManager.DB_PASSWORD, factory);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                // A new file reports version 0 and is created. Otherwise onUpgrade runs, e.g. with
                // 2 and 3 for a file at 2 when version is 3; a file above version also goes there,
                // with oldVersion above newVersion.
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                // Set inside the transaction, so if onCreate or onUpgrade throws, the version
                // rolls back too and the step runs again on the next open.
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Runs on every fresh open, after any migration.
        onOpen(db);
        database = db;
        return db;
    }

    /**
     * The same database as getWritableDatabase.
     */
    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }
}
