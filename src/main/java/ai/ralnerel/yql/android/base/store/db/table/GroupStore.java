/*
 * Supplies the group table schema and a unique index on group_id as SQL strings, reached through
 * one shared instance. getCreateSQL has to run before CREATE_INDEX, since the index refers to the
 * table.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class GroupStore extends Store {

    public static final String TABLE_NAME = "GroupStore";

    /**
     * Keeps one row per group_id, as the column's UNIQUE constraint does; it has no IF NOT EXISTS,
     * so running it where group_index already exists raises an error.
     */
    public static final String CREATE_INDEX =
            "CREATE UNIQUE INDEX " +
                    "group_index " +
                    "ON " +
                    TABLE_NAME + " (" +
                    "group_id" +")";

    /**
     * Single shared instance through which callers reach the schema.
     */
    public static final GroupStore STORE = new GroupStore();

    @Override
    public String getCreateSQL() {
        // When an insert leaves them out, is_encryption and read_status_max_seq_id become 0, while
        // mention_flag and un_read_count stay NULL, so code reading them must allow for null.
        return "CREATE TABLE IF NOT EXISTS GroupStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "group_id VARCHAR NOT NULL UNIQUE," +
                "contain_user_id VARCHAR," +
                "group_name VARCHAR," +
                "group_avatar VARCHAR," +
                "group_type INTEGER," +
                "status INTEGER," +
                "manager_id VARCHAR," +
                "user_id VARCHAR," +
                "last_message_content VARCHAR," +
                "last_message_time VARCHAR," +
                "owner VARCHAR," +
                "group_notice VARCHAR," +
                "notice_time VARCHAR," +
                "notice_userId VARCHAR," +
                "draft VARCHAR," +
                "mention_flag INTEGER," +
                "is_encryption INTEGER DEFAULT 0," +
                "read_status_max_seq_id BIGINT DEFAULT 0," +
                "un_read_count INTEGER" +
                ")";
    }
}
