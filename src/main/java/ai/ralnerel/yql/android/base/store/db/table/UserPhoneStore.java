/*
 * Gives the schema for phone rows tied to a user, through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class UserPhoneStore extends Store {

    public static final String TABLE_NAME = "UserPhoneStore";

    public static final UserPhoneStore STORE = new UserPhoneStore();

    @Override
    public String getCreateSQL() {
        // Only user_id is required, and nothing limits a user to one phone row.
        return "CREATE TABLE IF NOT EXISTS UserPhoneStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id VARCHAR NOT NULL," +
                "phone_value VARCHAR," +
                "phone_type VARCHAR)";
    }
}
