/*
 * Defines the CREATE TABLE statement for mail account settings, namely host, port and SSL columns
 * for receiving and sending, through one shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table.email;

import ai.ralnerel.yql.android.base.store.db.Store;

public class EmailAccountStore extends Store {

    public static final String TABLE_NAME = "EmailAccountStore";

    public static final EmailAccountStore STORE = new EmailAccountStore();

    @Override
    public String getCreateSQL() {
        // account carries no UNIQUE constraint, so the same account can be inserted twice; ports
        // are integers and the SSL columns hold integer flags.
        return "CREATE TABLE IF NOT EXISTS EmailAccountStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "account VARCHAR," +
                "password VARCHAR," +
                "rec_host VARCHAR," +
                "rec_port INTEGER," +
                "send_host VARCHAR," +
                "send_port INTEGER," +
                "rec_ssl INTEGER," +
                "send_ssl INTEGER)";
    }
}
