/*
 * Stores Progress rows in one SQLite database that both subclasses share, each subclass bound to
 * its own table name. The helper is built lazily from the ServerHelper context on first use, and
 * it creates both the download and the upload tables. getAll returns a table's rows oldest first,
 * replace inserts or overwrites by tag, and delete drops one tag.
 */
package ai.ralnerel.yql.android.base.server.db;

import ai.ralnerel.yql.android.base.server.ServerHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of transfer tasks, one row per tag, so that tasks outlive the process.
 */
public abstract class TaskManager {
    private static DBHelper helper;
    private final String table;

    TaskManager(String table) {
        this.table = table;
    }

    /**
     * Synchronized so that only one helper is built when several threads reach the tables at once.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DBHelper(ServerHelper.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    public List<Progress> getAll() {
        List<Progress> list = new ArrayList<>();
        // try-with-resources closes the cursor even when fromCursor throws.
        try (Cursor cursor = db().query(table, null, null, null, null, null, "date ASC")) {
            while (cursor.moveToNext()) {
                list.add(Progress.fromCursor(cursor));
            }
        }
        return list;
    }

    public void replace(Progress progress) {
        // tag is the primary key, so a second save of the same tag overwrites its row instead of
        // adding one.
        db().replace(table, null, progress.toValues());
    }

    public void delete(String tag) {
        db().delete(table, "tag = ?", new String[]{tag});
    }

    private static class DBHelper extends SQLiteOpenHelper {
        private static final String COLUMNS = "(tag TEXT PRIMARY KEY, url TEXT, folder TEXT, file_name TEXT,"
                + " file_path TEXT, encryption_file TEXT, fraction REAL, total_size INTEGER,"
                + " current_size INTEGER, status INTEGER, priority INTEGER, date INTEGER)";

        DBHelper(Context context) {
            // onCreate runs only when the database file is new and onUpgrade is empty. Changing
            // COLUMNS alone therefore leaves an existing table as it was.
            super(context, "yql_server.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE download " + COLUMNS);
            db.execSQL("CREATE TABLE upload " + COLUMNS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
