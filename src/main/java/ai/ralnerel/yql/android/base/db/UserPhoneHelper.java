/*
 * Maps rows of the UserPhoneStore table to and from Phone objects and searches stored numbers by
 * keyword. search runs a LIKE query capped at limit rows and loads each row's user through
 * UserStoreHelper. It replaces the user's phone list with the matching number, attaches all of the
 * user's e-mails read through UserEmailStoreHelper, and wraps the user in a SearchUserBean. Unlike
 * the e-mail search, it takes no user filter.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.contacts.bean.Phone;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.bean.SearchUserBean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserPhoneHelper extends AbstractUserHelper<Phone> {
    @Override
    public Phone cursor2Data(Cursor cursor) {
        Phone phone = new Phone();
        phone.setType(cursor.getString(cursor.getColumnIndex("phone_type")));
        phone.setValue(cursor.getString(cursor.getColumnIndex("phone_value")));
        phone.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));

        return phone;
    }

    @Override
    public ContentValues getContentValues(String id, Phone phone) {
        ContentValues cv = new ContentValues();
        // The owner comes from the id argument, not from phone.getUserId().
        cv.put("user_id", id);
        cv.put("phone_value", phone.getValue());
        cv.put("phone_type", phone.getType());
        return cv;
    }

    /**
     * Searches stored phone numbers containing the keyword and returns the matching users
     * with that phone number and their e-mail addresses.
     */
    public List<IDisplayBean> search(SQLiteDatabase db, String keyWord, int limit) {
        StringBuilder sb = new StringBuilder();
        // The limit is written straight into the SQL text, while the keyword is bound separately
        // when the query runs.
        sb.append("SELECT * FROM ").append("UserPhoneStore")
                .append(" WHERE ")
                .append(" ").append("phone_value").append(" like ?")
                .append(" LIMIT ")
                .append(limit);

        List<IDisplayBean> searchDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            UserEmailStoreHelper userEmailStoreHelper = new UserEmailStoreHelper();
            // Wrapping the keyword in % gives a substring match, so "123" matches "+4912345".
            cursor = db.rawQuery(sb.toString(), new String[]{"%" + keyWord + "%"});
            // On an empty result, isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Phone phone = cursor2Data(cursor);
                User user = UserStoreHelper.getUser(phone.getUserId());
                // Rows whose user lookup returns null are skipped, so the list can be shorter than
                // limit.
                if (user != null) {
                    List<Phone> phones = new ArrayList<Phone>();
                    phones.add(phone);
                    // Only the matched number is kept, so a user with two matching numbers appears
                    // twice.
                    user.setPhoneNumbers(phones);
                    user.setEmails(userEmailStoreHelper.getDatas("UserEmailStore", user.getId()));

                    searchDatas.add(new SearchUserBean(user, keyWord));
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // The exception is only printed; the cursor is still closed in finally, and the
            // partial list is returned.
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return searchDatas;
    }

}
