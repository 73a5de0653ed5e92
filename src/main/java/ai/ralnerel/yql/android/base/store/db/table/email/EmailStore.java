/*
 * Gives the CREATE TABLE statement for stored mail messages, keyed by an autoincrement _id,
 * through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table.email;

import ai.ralnerel.yql.android.base.store.db.Store;

public class EmailStore extends Store {

    public static final String TABLE_NAME = "EmailStore";

    public static final EmailStore STORE = new EmailStore();

    @Override
    public String getCreateSQL() {
        // uid and account have no UNIQUE constraint, so the same message can appear twice; is_read
        // is an integer flag, and sent_date is kept as text.
        return "CREATE TABLE IF NOT EXISTS EmailStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid VARCHAR," +
                "account VARCHAR," +
                "subject VARCHAR," +
                "content VARCHAR," +
                "sent_date VARCHAR," +
                "is_read INTEGER," +
                "content_abstract VARCHAR," +
                "send_ssl INTEGER)";
    }
}
