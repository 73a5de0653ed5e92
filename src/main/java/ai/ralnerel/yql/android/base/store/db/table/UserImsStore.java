/*
 * Gives the schema for a table of IMS values tied to a user, through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class UserImsStore extends Store {

    public static final String TABLE_NAME = "UserImsStore";

    public static final UserImsStore STORE = new UserImsStore();

    @Override
    public String getCreateSQL() {
        // Only user_id is required, and nothing stops several rows per user.
        return "CREATE TABLE IF NOT EXISTS UserImsStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id VARCHAR NOT NULL," +
                "ims_value VARCHAR," +
                "ims_type VARCHAR)";
    }
}
