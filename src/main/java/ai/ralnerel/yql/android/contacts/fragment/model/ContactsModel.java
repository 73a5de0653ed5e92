package ai.ralnerel.yql.android.contacts.fragment.model;

import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.contacts.bean.User;

import java.util.Collections;
import java.util.List;

/**
 * Contact lists read from the local store, sorted by name. Call off the main thread.
 */
public class ContactsModel {

    /**
     * The partners of the recent single chats, with the signed-in user added when withMe is set.
     */
    public List<User> getRecentContactsSort(boolean withMe) {
        List<User> users = UserStoreHelper.getRecentUsers();
        if (users != null && withMe) {
            User me = UserStoreHelper.getUser(UserCache.getUserId());
            if (me != null) {
                users.add(me);
            }
        }
        return sort(users);
    }

    public List<User> getUsersInGroup(String groupId, boolean withMe) {
        return sort(UserStoreHelper.getUsersInGroup(groupId, withMe));
    }

    public List<User> getUsersInGroup(List<String> userIds, boolean withMe) {
        return sort(UserStoreHelper.getUsers(userIds, false, false, withMe));
    }

    private static List<User> sort(List<User> users) {
        if (users != null) {
            Collections.sort(users);
        }
        return users;
    }
}
