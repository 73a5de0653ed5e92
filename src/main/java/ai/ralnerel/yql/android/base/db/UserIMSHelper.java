/*
 * Converts IMS entries to and from rows: getContentValues writes user_id, ims_value and ims_type,
 * and cursor2Data reads back the type and value.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.contacts.bean.IMS;

import android.content.ContentValues;
import android.database.Cursor;

public class UserIMSHelper extends AbstractUserHelper<IMS> {
    @Override
    public IMS cursor2Data(Cursor cursor) {
        // The user_id column is not read here, so loaded IMS objects carry no owner.
        IMS ims = new IMS();
        ims.setType(cursor.getString(cursor.getColumnIndex("ims_type")));
        ims.setValue(cursor.getString(cursor.getColumnIndex("ims_value")));
        return ims;
    }

    @Override
    public ContentValues getContentValues(String userId, IMS ims) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("ims_value", ims.getValue());
        cv.put("ims_type", ims.getType());
        return cv;
    }
}
