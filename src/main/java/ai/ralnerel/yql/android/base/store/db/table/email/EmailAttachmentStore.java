/*
 * Gives the schema for attachment rows, each tied to a uid and account and naming a file and path,
 * through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table.email;

import ai.ralnerel.yql.android.base.store.db.Store;

public class EmailAttachmentStore extends Store {

    public static final String TABLE_NAME = "EmailAttachmentStore";

    public static final EmailAttachmentStore STORE = new EmailAttachmentStore();

    @Override
    public String getCreateSQL() {
        // The integer id column is separate from the autoincrement _id key and carries no
        // uniqueness constraint.
        return "CREATE TABLE IF NOT EXISTS EmailAttachmentStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid VARCHAR," +
                "account VARCHAR," +
                "id INTEGER," +
                "file_name VARCHAR," +
                "path VARCHAR)";
    }
}
