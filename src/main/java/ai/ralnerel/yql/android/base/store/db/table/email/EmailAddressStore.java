/*
 * Gives the schema for address rows tied to a message uid and an account, through one shared
 * instance.
 */
package ai.ralnerel.yql.android.base.store.db.table.email;

import ai.ralnerel.yql.android.base.store.db.Store;

public class EmailAddressStore extends Store {

    public static final String TABLE_NAME = "EmailAddressStore";

    public static final EmailAddressStore STORE = new EmailAddressStore();

    @Override
    public String getCreateSQL() {
        // Rows are told apart only by _id; nothing enforces a unique uid or account, so one
        // message may have many address rows.
        return "CREATE TABLE IF NOT EXISTS EmailAddressStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid VARCHAR," +
                "account VARCHAR," +
                "name VARCHAR," +
                "address VARCHAR," +
                "type INTEGER)";
    }
}
