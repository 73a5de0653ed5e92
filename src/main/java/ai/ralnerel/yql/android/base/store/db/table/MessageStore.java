/*
 * Holds the message table schema plus a named unique index over message_id and group_id, both
 * exposed through one shared instance. Create the table first, then run CREATE_INDEX against it.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

/**
 * @description 用于存储消息的Store
 */
public class MessageStore extends Store {

    public static final String TABLE_NAME = "MessageStore";

    /**
     * message_id is already the primary key, so every (message_id, group_id) pair is unique.
     * Without IF NOT EXISTS this statement fails on a database that already has message_index.
     */
    public static final String CREATE_INDEX =
            "CREATE UNIQUE INDEX " +
                    "message_index " +
                    "ON " +
                    TABLE_NAME + " (" +
                    "message_id" + "," + "group_id" + ")";

    public static final MessageStore STORE = new MessageStore();

    @Override
    public String getCreateSQL() {
        // The text message_id is the key, so each insert must supply its own id; a repeated id
        // breaks the primary key, and sequence_id is a 64-bit integer.
        return "CREATE TABLE IF NOT EXISTS MessageStore (" +
                "message_id VARCHAR PRIMARY KEY NOT NULL," +
                "time_line_id VARCHAR," +
                "message_type INTEGER," +
                "message_direction INTEGER," +
                "message_status INTEGER," +
                "message_content VARCHAR," +
                "sequence_id BIGINT," +
                "message_from_id VARCHAR," +
                "group_id VARCHAR," +
                "message_timestamp VARCHAR," +
                "file_local_path VARCHAR," +
                "secret_id VARCHAR," +
                "message_to_id VARCHAR" +
                ")";
    }
}
