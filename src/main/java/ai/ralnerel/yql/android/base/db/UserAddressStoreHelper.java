/*
 * Maps a user's Address to and from one row of a user address table for the generic
 * AbstractUserHelper, which supplies the user id when writing. Each Address field has its own
 * column, and the primary flag is stored as an integer.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.contacts.bean.Address;

import android.content.ContentValues;
import android.database.Cursor;

public class UserAddressStoreHelper extends AbstractUserHelper<Address> {

    @Override
    public Address cursor2Data(Cursor cursor) {
        Address address = new Address();
        // The flag is true only when the column holds exactly 1; any other value, including 0,
        // reads as false.
        address.setPrimary(cursor.getInt(cursor.getColumnIndex("address_primary")) == 1);
        address.setType(cursor.getString(cursor.getColumnIndex("address_type")));
        address.setStreetAddress(cursor.getString(cursor.getColumnIndex("address_street")));
        address.setLocality(cursor.getString(cursor.getColumnIndex("address_locality")));
        address.setRegion(cursor.getString(cursor.getColumnIndex("address_region")));
        address.setPostalCode(cursor.getString(cursor.getColumnIndex("address_postcode")));
        address.setCountry(cursor.getString(cursor.getColumnIndex("address_country")));
        address.setFormatted(cursor.getString(cursor.getColumnIndex("address_formatted")));
        return address;
    }

    @Override
    public ContentValues getContentValues(String id, Address data) {
        ContentValues values = new ContentValues();
        // The owning user's id is written with every address row, while cursor2Data does not read
        // it back into the Address.
        values.put("user_id", id);
        values.put("address_type", data.getType());
        values.put("address_street", data.getStreetAddress());
        values.put("address_locality", data.getLocality());
        values.put("address_region", data.getRegion());
        values.put("address_postcode", data.getPostalCode());
        values.put("address_country", data.getCountry());
        values.put("address_formatted", data.getFormatted());
        // Stored as 1 or 0 so cursor2Data can restore the flag by comparing with 1.
        values.put("address_primary", data.isPrimary() ? 1 : 0);
        return values;

    }
}
