/*
 * Exposes the GroupStore table of the database held by StoreManager through the ContentProvider
 * API. The only registered path, "group", maps to GroupStore in matchTable, which each of query,
 * insert, delete and update calls before touching the database. An unknown URI therefore throws
 * IllegalArgumentException. Writes run inside a transaction and then notify observers of the URI,
 * and query registers its cursor for those notifications. When StoreManager has no database, query
 * returns null, insert throws SQLException, and delete and update return 0.
 */
package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.android.base.store.db.StoreManager;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class YQLProvider extends ContentProvider {

    /**
     * Protected so subclasses can register more paths through addURI, though matchTable here only
     * maps GROUP_TAG.
     */
    protected static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final String SCHEME = "content://";
    public static final String AUTHORITY = "ai.ralnerel.yql.YQLProvider";
    public static final String PATH_GROUP = "/group";

    public static final Uri GROUP_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_GROUP);

    /**
     * MIME type that getType returns for the group path; any other URI gets null.
     */
    public static final String GROUP_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + "ai.ralnerel.yql.group";

    private static final int GROUP_TAG = 1;


    protected static void addURI(String path, int tag) {
        sUriMatcher.addURI(AUTHORITY, path, tag);
    }

    static {
        addURI("group", GROUP_TAG);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; every operation asks StoreManager for the database at call time,
        // so it may be null until StoreManager has one.
        return true;
    }

    protected String matchTable(Uri uri) {
        String className;
        switch (sUriMatcher.match(uri)) {
            case GROUP_TAG:
                className = "GroupStore";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return className;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = matchTable(uri);

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(table);

        SQLiteDatabase db = StoreManager.getInstance().getDb();

        if (db == null){
            return null;
        }

        // No groupBy or having clause is applied; the caller's selection, arguments and sort order
        // go straight to the builder.
        Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Ties the cursor to this URI, so notifyChange calls in the write methods reach the
        // cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {
            case GROUP_TAG:
                type = GROUP_CONTENT_TYPE;
                break;
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String table = matchTable(uri);

        SQLiteDatabase db = StoreManager.getInstance().getDb();
        if (db == null) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        long pk = 0;
        db.beginTransaction();
        try {
            pk = db.insert(table, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // a failed insert leaves pk at 0 and is reported below
        } finally {
            db.endTransaction();
        }
        // A failed insert leaves pk non-positive (-1 from insert, or 0 after the catch) and ends
        // in SQLException. On success the URI gets the row id appended, e.g. "/7" for row 7.
        if (pk > 0) {
            Uri insertUri = ContentUris.withAppendedId(uri, pk);
            getContext().getContentResolver().notifyChange(uri, null);
            return insertUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        String table = matchTable(uri);
        if (db == null) {
            return 0;
        }
        int delete;
        // Unlike insert, there is no catch, so an exception from delete ends the transaction
        // without success and propagates; notifyChange runs only when delete returns.
        db.beginTransaction();
        try {
            delete = db.delete(table, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers are notified even when no rows matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        String table = matchTable(uri);
        if (db == null) {
            return 0;
        }
        int update;
        db.beginTransaction();
        try {
            // As in delete, an exception rolls back and propagates, and observers are notified
            // even for zero updated rows.
            update = db.update(table, values, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return update;
    }
}
