/*
 * Declares the SQLite schema for a table of saved favorites and exposes it through one shared
 * STORE instance.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

/**
 * @description 用于存储收藏消息
 */
public class CollectionStore extends Store {

    public static final String TABLE_NAME = "CollectionStore";

    /**
     * Built once at class load, so callers read the schema through this field without creating a
     * store of their own.
     */
    public static final CollectionStore STORE = new CollectionStore();

    @Override
    public String getCreateSQL() {
        // IF NOT EXISTS lets this run again on an existing database, and favorite_id is UNIQUE, so
        // inserting a second row with the same value fails with a constraint error.
        return "CREATE TABLE IF NOT EXISTS CollectionStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "favorite_id VARCHAR NOT NULL UNIQUE," +
                "sequence_id BIGINT," +
                "content VARCHAR," +
                "collection_id VARCHAR," +
                "collection_type INTEGER," +
                "timestamp VARCHAR)";
    }
}
