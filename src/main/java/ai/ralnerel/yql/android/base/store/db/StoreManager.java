/*
 * Manages one SQLCipher-encrypted database, built from a static registry of Store table
 * definitions and reached through a lazily created singleton that holds a writable and a readable
 * handle. init must run first: it loads the native libraries, resets the registry, registers the
 * built-in stores, reads or generates the password kept in a file under the per-user directory,
 * then builds the helper and opens both handles. DBOpenHelper creates the registered tables on a
 * new file and, on upgrade, rebuilds only the tables whose CREATE text changed, copying the
 * columns the old and new versions share. The static insert, update and delete helpers use the
 * singleton's writable handle directly. cleanup and reset close the handles and drop the
 * singleton.
 */
package ai.ralnerel.yql.android.base.store.db;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.table.CollectionStore;
import ai.ralnerel.yql.android.base.store.db.table.DepartmentInfoStore;
import ai.ralnerel.yql.android.base.store.db.table.EncryptionStore;
import ai.ralnerel.yql.android.base.store.db.table.GroupStore;
import ai.ralnerel.yql.android.base.store.db.table.MessageStore;
import ai.ralnerel.yql.android.base.store.db.table.UserAddressStore;
import ai.ralnerel.yql.android.base.store.db.table.UserEmailStore;
import ai.ralnerel.yql.android.base.store.db.table.UserImsStore;
import ai.ralnerel.yql.android.base.store.db.table.UserInfoStore;
import ai.ralnerel.yql.android.base.store.db.table.UserPhoneStore;
import ai.ralnerel.yql.android.base.store.db.table.email.EmailAccountStore;
import ai.ralnerel.yql.android.base.store.db.table.email.EmailAddressStore;
import ai.ralnerel.yql.android.base.store.db.table.email.EmailAttachmentStore;
import ai.ralnerel.yql.android.base.store.db.table.email.EmailStore;
import ai.ralnerel.yql.android.base.utils.FileUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public class StoreManager {
    private static StoreManager instance;
    public static final String TAG = "StoreManager";
    /**
     * Every registered store, in registration order; onCreate and onUpgrade walk this list, so it
     * decides the order in which tables are created.
     */
    static List<Store> regedStores = new ArrayList<Store>();
    /**
     * Stores added through addStore; each also ends up in regedStores and COLS_MAPPER.
     */
    static List<Store> addStores = new ArrayList<Store>();
    private String dbName = "yiqiliao.db";
    /**
     * Filled by initDBOpenHelper, either from the password file or from a newly generated value.
     */
    public static String DB_PASSWORD;//db password
    /**
     * The constructor of DBOpenHelper passes this value to the base helper and ignores its own
     * version argument.
     */
    private static int DB_VERSION = 14;
    private String pwName = "pw";//password file name
    private DBOpenHelper dbOpenHelper;
    private String dbPath;//db file location
    //<tablename,cols[]>
    static HashMap<String, String[]> COLS_MAPPER = new HashMap<String, String[]>();

    private SQLiteDatabase db;
    /**
     * Returns null for a table name that was never registered.
     */
    public static String[] getCOLS(String tableName) {
        return COLS_MAPPER.get(tableName);
    }

    public static void regStores(Store... stores) {
        for (Store store : stores) {
            regStore(store);
        }
    }

    /**
     * Only the app's files directory is fixed here; the per-user subdirectory arrives later
     * through init.
     */
    private StoreManager() {
        dbPath = BaseModule.getContext().getFilesDir().getPath();
    }

    /**
     * A fresh instance has no helper until init runs, so getDb and getReadOnlyDb return null until
     * then.
     */
    public static StoreManager getInstance() {
        synchronized (StoreManager.class) {
            if (instance == null) {
                instance = new StoreManager();
            }
        }
        return instance;
    }

    /**
     * Registering the same store twice overwrites its COLS_MAPPER entry but leaves two entries in
     * regedStores.
     */
    public static void regStore(Store store) {
        COLS_MAPPER.put(store.getStoreName(), store.genCOLS());
        regedStores.add(store);
    }

    public static void addStore(Store store) {
        addStores.add(store);
        regStore(store);
    }

    /**
     * Called at the start of init so that a repeated init does not register the built-in stores a
     * second time.
     */
    public static void clear() {
        COLS_MAPPER.clear();
        regedStores.clear();
        addStores.clear();
    }


    /**
     * The order matters: the libraries must be loaded before any database is opened, and the
     * stores must be registered before the helper opens the file, because creation and upgrade
     * read regedStores.
     */
    public void init(Context context, String userInfoFilePath) {
        SQLiteDatabase.loadLibs(context);
        clear();
        regStores(MessageStore.STORE, DepartmentInfoStore.STORE, GroupStore.STORE,
                UserAddressStore.STORE, UserEmailStore.STORE, UserImsStore.STORE,
                UserInfoStore.STORE, UserPhoneStore.STORE, CollectionStore.STORE, EncryptionStore.STORE
                , EmailAccountStore.STORE, EmailAddressStore.STORE, EmailStore.STORE, EmailAttachmentStore.STORE);
        initDBOpenHelper(context, userInfoFilePath);
    }
    /**
     * new DBOpenHelper set to StoreManager.
     *
     * @param context
     * @param userInfoFilePath db dir
     */
    private void initDBOpenHelper(Context context, String userInfoFilePath) {
        FileUtils.checkFileExist(dbPath + File.separator + userInfoFilePath, pwName);
        // The password file lives at files/<userInfoFilePath>/pw; a null or empty read makes
        // generatePassword run with the same path.
        String pwPath = dbPath + File.separator + userInfoFilePath + File.separator + pwName;
        DB_PASSWORD = DBEncryptUtils.getPassword(pwPath);
        LogUtil.d(TAG, "get password");
        if (TextUtils.isEmpty(DB_PASSWORD)) {
            DB_PASSWORD = DBEncryptUtils.generatePassword(pwPath);
            LogUtil.d(TAG, "generate password");
        }
        // The database file is files/<userInfoFilePath>/yiqiliao.db, so each user directory has
        // its own encrypted database.
        dbOpenHelper = new DBOpenHelper(context, dbPath + File.separator + userInfoFilePath, dbName, DB_VERSION);
        // Opens both handles at once instead of waiting for the first getDb call.
        establishDb();

    }


    /**
     * Opens each handle only while it is null; without a helper it does nothing and both handles
     * stay null.
     */
    private void establishDb() {
        if (dbOpenHelper == null) return;
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
        if (dbReadOnly == null) {
            dbReadOnly = dbOpenHelper.getReadableDatabase();
        }
    }

    private SQLiteDatabase dbReadOnly;

    /**
     * After this, getInstance builds a new manager that has no helper, so init has to run again
     * before the database can be used.
     */
    public void cleanup() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }

        if (dbReadOnly != null && dbReadOnly.isOpen()) {
            dbReadOnly.close();
            dbReadOnly = null;
        }
        instance = null;
    }

    public SQLiteDatabase getDb() {
        establishDb();
        return db;
    }

    public SQLiteDatabase getReadOnlyDb() {
        establishDb();
        return dbReadOnly;
    }

    /**
     * Both branches go through the singleton rather than through this object's own fields.
     */
    public SQLiteDatabase getDB(boolean write) {
        if (write) {
            return StoreManager.db();
        } else {
            return StoreManager.getInstance().getReadOnlyDb();
        }
    }

    public static SQLiteDatabase db() {
        return StoreManager.getInstance().getDb();
    }


    /**
     * Builds the schema from StoreManager.regedStores; the context is kept only so it can be
     * handed to initDB.
     */
    public static class DBOpenHelper extends XTSDSQLiteOpenHelper {
        private Context context;

        public DBOpenHelper(Context context, String dirPath,
                     String name, int version) {
            super(context, dirPath, name, null, StoreManager.DB_VERSION);
            this.context = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                for (Store store : StoreManager.regedStores) {
                    String createSQL = store.getCreateSQL();
                    // An empty create statement ends onCreate at once: the stores after it are not
                    // created and initDB does not run.
                    if (TextUtils.isEmpty(createSQL)) {
                        return;
                    }

                    LogUtil.i(StoreManager.TAG, createSQL);
                    db.execSQL(createSQL);

                    String postCreatSQL = store.getPostCreatSQL();
                    if (!TextUtils.isEmpty(postCreatSQL)) {
                        LogUtil.i(StoreManager.TAG, postCreatSQL);
                        db.execSQL(postCreatSQL);
                    }
                }
                // Runs after the loop because the indexes refer to tables that the loop has just
                // created.
                initDB(context, this, db);
            } catch (SQLException e) {
                LogUtil.e(StoreManager.TAG, "db create error");
                e.printStackTrace();
            }
        }

        /**
         * rid takes the row id that insert returns, which is -1 when the insert fails.
         */
        private void insert(Store td, SQLiteDatabase db) throws Exception {
            td.rid = db.insert(td.getStoreName(), null, td.getValues());
        }

        public void insertAll(List<? extends Store> list, SQLiteDatabase db)
                throws Exception {
            for (Store store : list) {
                insert(store, db);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Compares each store's CREATE text with the text stored in sqlite_master. A matching
         * table is skipped, a missing one is created, and a changed one is renamed to <name>_tmp,
         * created again, filled from the shared columns, and then the _tmp table is dropped.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String TMP = "_tmp";
            LogUtil.i(StoreManager.TAG, "db update  oldversion:" + oldVersion + "   newversion:" + newVersion);

            Cursor cursor = null;
            Map<String, String> existsTables = new HashMap<String, String>();
            try {
                // If this query fails part way, existsTables stays partly filled, and any store
                // missing from it is treated as a new table.
                cursor = db.rawQuery(
                        "select name, sql from sqlite_master where type=?",
                        new String[]{"table"});
                cursor.moveToFirst();
                int size = cursor.getCount();
                for (int i = 0; i < size; i++) {
                    existsTables.put(cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("sql")));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                LogUtil.v(StoreManager.TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            for (Store store : StoreManager.regedStores) {
                boolean createTable = false;
                boolean matchColumn = false;

                if (!existsTables.containsKey(store.getStoreName())) {
                    createTable = true;
                } else if (store.getCreateSQL().equals(existsTables.get(store.getStoreName()))) {
                    LogUtil.i(StoreManager.TAG, store.getStoreName() + " not need update");
                    continue;
                }

                if (createTable == false) {
                    // keep the old table so its data can be copied into the new one
                    try {
                        // If the rename fails, matchColumn stays false, and the old table is
                        // dropped without its rows being copied.
                        db.execSQL("ALTER TABLE " + store.getStoreName() + " RENAME TO "
                                + store.getStoreName() + TMP);
                        matchColumn = true;
                        LogUtil.i(StoreManager.TAG, "move " + store.getStoreName() + " to tmptable");
                    } catch (Exception e) {
                    }

                    if (matchColumn == false) {
                        LogUtil.i(StoreManager.TAG, "DROP TABLE IF EXISTS " + store.getStoreName());
                        db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName());
                    }
                }

                String createSQL = store.getCreateSQL();
                LogUtil.i(StoreManager.TAG, createSQL);
                db.execSQL(createSQL);

                if (matchColumn) {
                    Set<String> newColumns = new HashSet<String>();
                    try {
                        // The column names come from the cursor even when the table has no rows,
                        // so the new table's columns are read right after it is created.
                        cursor = db.rawQuery("select * from " + store.getStoreName()
                                + " limit 1", new String[]{});
                        cursor.moveToFirst();
                        String[] columnNames = cursor.getColumnNames();
                        for (String columnName : columnNames) {
                            // Names are lowercased with Locale.US so that a difference in case
                            // between the two schemas does not hide a shared column.
                            newColumns.add(columnName.toLowerCase(Locale.US));
                        }
                    } catch (Exception e) {
                        LogUtil.v(StoreManager.TAG, e.getMessage());
                    } finally {
                        if (cursor != null && !cursor.isClosed())
                            cursor.close();
                    }

                    // columns present in both the old and the new table
                    String cols = "";
                    // Example: old columns rid,name,Age and new columns rid,name,email give cols =
                    // "rid,name"; email keeps its default and Age is discarded.
                    try {
                        cursor = db.rawQuery("select * from " + store.getStoreName()
                                + TMP + " limit 1", new String[]{});
                        cursor.moveToFirst();
                        String[] columnNames = cursor.getColumnNames();
                        for (String columnName : columnNames) {
                            columnName = columnName.toLowerCase(Locale.US);
                            if (newColumns.contains(columnName)) {
                                if (cols.length() > 0) {
                                    cols += ",";
                                }
                                cols += columnName;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.v(StoreManager.TAG, e.getMessage());
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                    // When the two tables share no column, nothing is copied, but the _tmp table
                    // is still dropped.
                    if (cols.length() > 0) {
                        LogUtil.i(StoreManager.TAG, "move " + store.getStoreName() + " data");
                        db.execSQL("insert into " + store.getStoreName() + " (" + cols
                                + ") select " + cols + " from " + store.getStoreName() + TMP);
                    }
                    db.execSQL("DROP TABLE IF EXISTS " + store.getStoreName() + TMP);
                    LogUtil.i(StoreManager.TAG, "DROP " + store.getStoreName() + " tmptable");
                }

                // Runs for tables that were created or rebuilt, but not for tables skipped as
                // unchanged.
                String postCreatSQL = store.getPostCreatSQL();

                if (!TextUtils.isEmpty(postCreatSQL)) {
                    LogUtil.i(StoreManager.TAG, postCreatSQL);
                    db.execSQL(postCreatSQL);
                }
            }
            // Runs after all stores have been handled; IF NOT EXISTS makes running it again on
            // every upgrade harmless.
            initDB(context, this, db);
        }
    }

    /**
     * The tables are named here as fixed text rather than through the registry; building a unique
     * index fails if rows that already exist repeat the indexed columns.
     */
    protected static void initDB(Context context, DBOpenHelper dbh, SQLiteDatabase db) {
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS user_index ON UserInfoStore (user_id,belong_to_department_id,user_name)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS department_index ON DepartmentInfoStore (id,display_name,parent_id,parent_name)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS group_index ON GroupStore (group_id)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS message_index ON MessageStore (message_id,group_id)");
    }

    public static void insert(Store store) throws Exception {
        // Reads the db field directly rather than calling getDb, so nothing is opened on demand;
        // init must have opened the handle first.
        store.rid = StoreManager.getInstance().db.insert(store.getStoreName(), null, store.getValues());
    }

    public static void update(Store store) throws Exception {
        // Finds the row by the rid that insert stored on the same object.
        StoreManager.getInstance().db.update(store.getStoreName(), store.getValues(), "rid=" + store.rid, null);
    }

    public static void delete(Store store) throws Exception {
        StoreManager.getInstance().db.delete(store.getStoreName(), "rid=" + store.rid, null);
    }

    public static void deleteAll(Store store) throws Exception {
        // Removes every row of this store's table; the store object supplies only the table name.
        StoreManager.getInstance().db.delete(store.getStoreName(), null, null);
    }

    public static void deleteByCondition(Store store, String condition) {
        // The condition is used as the raw WHERE clause, and a null condition removes every row.
        StoreManager.getInstance().db.delete(store.getStoreName(), condition, null);
    }

    /**
     * Delete the app's files directory
     *
     * @return true if delete successfully,otherwise false
     */
    public static boolean delete() {
        // Deletes the whole files directory, including every user's database and password file;
        // the open handles and the singleton are left as they are.
        return FileUtils.deleteDirectory(BaseModule.getContext().getFilesDir().getPath());
    }


    /**
     * Closes the open databases and drops the current instance
     */
    public static void reset() {
        // Does the same as cleanup but as a static call, and does nothing when no instance exists.
        if (instance != null) {
           if (instance.db != null && instance.db.isOpen()) {
                instance.db.close();
                instance.db = null;
            }
            if (instance.dbReadOnly != null && instance.dbReadOnly.isOpen()) {
                instance.dbReadOnly.close();
                instance.dbReadOnly = null;
            }
            instance = null;
        }
    }
}
