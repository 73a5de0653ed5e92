/*
 * Gives the CREATE TABLE statement for a table with one row per unique text id and five more text
 * columns, through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class EncryptionStore extends Store {

    public static final String TABLE_NAME = "EncryptionStore";

    public static final EncryptionStore STORE = new EncryptionStore();

    @Override
    public String getCreateSQL() {
        // _id is the row key, while UNIQUE on id blocks a second row for the same id.
        return "CREATE TABLE IF NOT EXISTS EncryptionStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL UNIQUE," +
                "padding VARCHAR," +
                "arithmetic VARCHAR," +
                "vector VARCHAR," +
                "model VARCHAR," +
                "key VARCHAR)";
    }
}
