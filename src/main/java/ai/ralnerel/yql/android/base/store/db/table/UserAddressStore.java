/*
 * Defines the CREATE TABLE statement for a table of address rows tied to a user, through one
 * shared instance.
 */
package ai.ralnerel.yql.android.base.store.db.table;

import ai.ralnerel.yql.android.base.store.db.Store;

public class UserAddressStore extends Store {

    public static final String TABLE_NAME = "UserAddressStore";

    public static final UserAddressStore STORE = new UserAddressStore();

    @Override
    public String getCreateSQL() {
        // user_id is required but has no declared type, so SQLite keeps each value in the storage
        // class it is bound with; nothing limits a user to one address.
        return "CREATE TABLE IF NOT EXISTS UserAddressStore (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id NOT NULL," +
                "address_type VARCHAR," +
                "address_street VARCHAR," +
                "address_locality VARCHAR," +
                "address_region VARCHAR," +
                "address_postcode VARCHAR," +
                "address_country VARCHAR," +
                "address_formatted VARCHAR," +
                "address_primary INTEGER)";
    }
}
