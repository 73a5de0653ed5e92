/*
 * Maps rows of the UserEmailStore table to and from Email objects through the cursor2Data and
 * getContentValues overrides, and adds a keyword search over stored addresses. search builds a
 * parameterized LIKE query, optionally narrowed by an IN list of user ids. For each matching row
 * it loads the owning user, attaches just that e-mail plus the user's phone numbers read through
 * UserPhoneHelper, and wraps the user in a SearchUserBean.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.contacts.bean.Email;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.bean.SearchUserBean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserEmailStoreHelper extends AbstractUserHelper<Email> {

    @Override
    public Email cursor2Data(Cursor cursor) {
        Email email = new Email();
        // The flag is stored as an integer; only 1 reads as primary, and any other value,
        // including 0, reads as not primary.
        email.setPrimary(cursor.getInt(cursor.getColumnIndex("email_primary")) == 1 ? true : false);
        email.setType(cursor.getString(cursor.getColumnIndex("email_type")));
        email.setValue(cursor.getString(cursor.getColumnIndex("email_value")));
        email.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        return email;
    }

    @Override
    public ContentValues getContentValues(String userId, Email email) {
        ContentValues cv = new ContentValues();
        // The owner comes from the userId argument, not from email.getUserId(), so the row belongs
        // to whichever user the caller passes.
        cv.put("user_id", userId);
        cv.put("email_value", email.getValue());
        cv.put("email_type", email.getType());
        // Written as 1 or 0 to match the check in cursor2Data.
        cv.put("email_primary", email.isPrimary() ? 1 : 0);
        return cv;
    }

    /**
     * Searches stored e-mail addresses containing the keyword, optionally restricted to the given users,
     * and returns the matching users with that e-mail and their phone numbers.
     */
    public List<IDisplayBean> search(SQLiteDatabase db, String keyWord, int limit, List<String> userIds) {
        List<String> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("UserEmailStore")
                .append(" WHERE ")
                .append(" ").append("email_value").append(" like ?");
        // The keyword is bound as a parameter wrapped in %, so "ann" becomes "%ann%" and matches
        // anywhere in the address.
        args.add("%" + keyWord + "%");

        // A null or empty list means no user filter, so no empty IN clause is ever built.
        int userSize = userIds == null || userIds.size() == 0 ? 0 : userIds.size();
        if (userSize > 0) {
            sb.append(" AND ").append("user_id").append(" IN ").append("( ");
            // Each id adds one placeholder and one argument in the same order, so three ids give
            // "( ?,?,? )" and the arguments [pattern, id1, id2, id3].
            for (int i = 0; i < userIds.size(); i++) {
                sb.append("?");
                args.add(String.valueOf(userIds.get(i)));
                if (i != userIds.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(" ) ");
        }
        // The limit counts e-mail rows, not users; rows whose user is not found are dropped, so
        // fewer results than limit can come back.
        sb.append(" LIMIT ").append(limit);
        List<IDisplayBean> searchDatas = new ArrayList<>();
        UserPhoneHelper userPhoneHelper = new UserPhoneHelper();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Email email = cursor2Data(cursor);
                User user = UserStoreHelper.getUser(email.getUserId());
                if (user != null) {
                    List<Email> emails = new ArrayList<Email>();
                    emails.add(email);
                    // The user's e-mails are replaced by the matched one only, so a user with two
                    // matching addresses appears twice, each time with one e-mail.
                    user.setEmails(emails);
                    user.setPhoneNumbers(userPhoneHelper.getDatas("UserPhoneStore", user.getId()));
                    searchDatas.add(new SearchUserBean(user, keyWord));
                }

                cursor.moveToNext();
            }

        } catch (Exception e) {
            // The exception is only printed, and the results collected so far are still returned.
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return searchDatas;

    }
}
