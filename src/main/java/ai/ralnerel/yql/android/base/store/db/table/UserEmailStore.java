/*
 * Gives the schema for email rows tied to a user, through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class UserEmailStore extends Store {

    public static final String TABLE_NAME = "UserEmailStore";

    public static final UserEmailStore STORE = new UserEmailStore();

    @Override
    public String getCreateSQL() {
        // user_id carries no UNIQUE constraint, so one user may have several rows; email_primary
        // is an integer flag column.
        return "CREATE TABLE IF NOT EXISTS UserEmailStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id VARCHAR NOT NULL," +
                "email_value VARCHAR," +
                "email_type VARCHAR," +
                "email_primary INTEGER)";
    }
}
