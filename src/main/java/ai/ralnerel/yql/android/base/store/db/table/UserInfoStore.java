/*
 * Defines the user table schema and a named unique index over user_id, belong_to_department_id and
 * user_name, shared through one static instance; the table must exist before CREATE_INDEX runs.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class UserInfoStore extends Store {

    public static final String TABLE_NAME = "UserInfoStore";

    /**
     * user_id is the primary key, so this three-column index never rejects a row the key allows.
     * With no IF NOT EXISTS, running it a second time raises an error.
     */
    public static final String CREATE_INDEX =
            "CREATE UNIQUE INDEX " +
                    "user_index " +
                    "ON " +
                    TABLE_NAME + " (" +
                    "user_id" + ","+"belong_to_department_id"+","+"user_name"+")";

    public static final UserInfoStore STORE = new UserInfoStore();

    @Override
    public String getCreateSQL() {
        // The text user_id must be supplied and unique; del becomes 0 when left out, and the rest
        // of the columns may be NULL.
        return "CREATE TABLE IF NOT EXISTS UserInfoStore (" +
                "user_id VARCHAR PRIMARY KEY NOT NULL," +
                "belong_to_department_id VARCHAR," +
                "user_name VARCHAR," +
                "user_display_name VARCHAR," +
                "user_nickname VARCHAR," +
                "user_profile_url VARCHAR," +
                "user_type VARCHAR," +
                "user_title VARCHAR," +
                "user_preferred_language VARCHAR," +
                "user_locale VARCHAR," +
                "user_timezone VARCHAR," +
                "display_name_py VARCHAR," +
                "remark_name VARCHAR," +
                "remark_name_py VARCHAR," +
                "avatar_o_url VARCHAR," +
                "avatar_t_url VARCHAR," +
                "user_active INTEGER," +
                "work_description VARCHAR," +
                "manager_id VARCHAR," +
                "del INTEGER DEFAULT 0," +
                "status_description VARCHAR)";
    }
}
