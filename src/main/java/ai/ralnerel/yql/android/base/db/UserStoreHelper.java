/*
 * Stores User records in the UserInfoStore table of an SQLCipher database taken from StoreManager,
 * and reads them back. Emails, addresses, IMs and phone numbers are kept in their own tables,
 * keyed by user id and handled by one helper per kind. Writes all go through bulkInsert, inside
 * one transaction. Reads turn each cursor row into a User with cursor2User, then attach child rows
 * as needed. Group members, recent contacts, department members, search and manager chains are
 * built on these queries together with GroupStoreHelper, DepartmentStoreHelper and UserCache. The
 * read methods catch exceptions and return what they have gathered (null, empty or partial)
 * instead of throwing.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.search.bean.SearchUserBean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds only static methods; the sole field is the log tag, so calls share no state apart from the
 * database and UserCache.
 */
public class UserStoreHelper {

    /**
     * Tag used by LogUtil.e when a bulk write fails.
     */
    private static String TAG = UserStoreHelper.class.getSimpleName();

    /**
     * Builds the column-to-value row for UserInfoStore. The column names must stay in step with
     * those read in cursor2User. The active flag is stored as 1 or 0, and cursor2User treats only
     * 1 as active.
     */
    private static ContentValues getUserInfoCV(User u) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", u.getId());
        cv.put("belong_to_department_id", u.getDepartmentId());
        cv.put("user_name", u.getUserName());
        cv.put("user_display_name", u.getDisplayName());
        cv.put("user_nickname", u.getNickName());
        cv.put("user_profile_url", u.getProfileUrl());
        cv.put("user_type", u.getUserType());
        cv.put("user_title", u.getUserTitle());
        cv.put("user_preferred_language", u.getUserPreferredLanguage());
        cv.put("user_locale", u.getUserLocale());
        cv.put("user_timezone", u.getUserTimezone());
        cv.put("display_name_py", u.getDisplayNamePy());
        cv.put("remark_name", u.getRemarkName());
        cv.put("remark_name_py", u.getRemarkNamePy());
        cv.put("avatar_o_url", u.getAvatarOUrl());
        cv.put("avatar_t_url", u.getAvatarTUrl());
        cv.put("user_active", u.isActive() ? 1 : 0);
        cv.put("work_description", u.getWorkDescription());
        cv.put("status_description", u.getStatusDescription());
        cv.put("manager_id", u.getManagerId());
        cv.put("del", u.getDel());
        return cv;
    }

    /**
     * Wraps one user in a list so that single writes follow the same transactional path as
     * batches, including the null and empty-id checks.
     */
    public static void insertOrUpdate(User u) {
        List<User> list = new ArrayList<>();
        list.add(u);
        bulkInsert(list);
    }

    /**
     * Writes every user and their child rows inside one transaction. If any statement throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. The
     * failure is only logged, so callers get no sign that nothing was saved.
     */
    public static void bulkInsert(List<User> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        // The transaction must begin before the loop so that all four child-table helpers work
        // inside it through the same db handle.
        db.beginTransaction();
        UserAddressStoreHelper userAddressDbHelper = new UserAddressStoreHelper();
        UserEmailStoreHelper userEmailDbHelper = new UserEmailStoreHelper();
        UserIMSHelper userIMSDbHelper = new UserIMSHelper();
        UserPhoneHelper userPhoneDbHelpers = new UserPhoneHelper();
        try {
            for (User u : users) {
                // Users with no id are skipped, since the id is the key for the main row and for
                // all child rows.
                if (u == null || TextUtils.isEmpty(u.getId())){
                    continue;
                }
                // When the record belongs to the signed-in user, it is also handed to
                // UserCache.saveMeSp, in addition to the table write.
                if (TextUtils.equals(u.getId(), UserCache.getUserId())){
                    UserCache.saveMeSp(u);
                }
                // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts the
                // new one, so writing a known user replaces their stored row rather than failing.
                db.insertWithOnConflict("UserInfoStore",
                        "user_id",
                        getUserInfoCV(u), SQLiteDatabase.CONFLICT_REPLACE);
                // Each child list is handed to its helper with the user id, the same db and its
                // table name. The four calls run in order for each user before the loop moves on.
                userEmailDbHelper.clearAndInsert(u.getId(),
                        u.getEmails(), db, "UserEmailStore");
                userAddressDbHelper.clearAndInsert(u.getId(),
                        u.getAddresses(), db, "UserAddressStore");
                userIMSDbHelper.clearAndInsert(u.getId(),
                        u.getIms(), db, "UserImsStore");
                userPhoneDbHelpers.clearAndInsert(u.getId(),
                        u.getPhoneNumbers(), db, "UserPhoneStore");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every stored row, deleted ones included, and fills in all four child lists for each
     * user. This costs four extra lookups per user. When withMe is false, the row whose id matches
     * UserCache.getUserId() is left out.
     */
    public static List<User> getAllUsers(boolean withMe) {
        List<User> list = new ArrayList<>();
        UserAddressStoreHelper userAddressDbHelper = new UserAddressStoreHelper();
        UserEmailStoreHelper userEmailDbHelper = new UserEmailStoreHelper();
        UserIMSHelper userIMSDbHelper = new UserIMSHelper();
        UserPhoneHelper userPhoneDbHelpers = new UserPhoneHelper();
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = cursor2User(cursor);
                if (!withMe && TextUtils.equals(UserCache.getUserId(), user.getId())){
                    // The cursor must be advanced before continue; otherwise isAfterLast would
                    // stay false and the loop would never end.
                    cursor.moveToNext();
                    continue;
                }
                user.setEmails(userEmailDbHelper.getDatas(
                        "UserEmailStore", user.getId()));
                user.setAddresses(userAddressDbHelper.getDatas(
                        "UserAddressStore", user.getId()));
                user.setIms(userIMSDbHelper.getDatas(
                        "UserImsStore", user.getId()));
                user.setPhoneNumbers(userPhoneDbHelpers.getDatas(
                        "UserPhoneStore", user.getId()));
                list.add(user);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Returns null for an empty department id, but an empty list when no rows match. Each user
     * gets emails and phones only, then is wrapped as a DepartmentUserBean.
     */
    public static List<IDisplayBean> getUsersByDepartmentId(String depId) {
        if (TextUtils.isEmpty(depId)) {
            return null;
        }
        List<IDisplayBean> list = new ArrayList<>();
        UserEmailStoreHelper emailStoreHelper = new UserEmailStoreHelper();
        UserPhoneHelper phoneHelper = new UserPhoneHelper();
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, "belong_to_department_id = ? and del != 1",
                    new String[]{depId}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = cursor2User(cursor);
                user.setEmails(emailStoreHelper.getDatas(
                        "UserEmailStore", user.getId()));
                user.setPhoneNumbers(phoneHelper.getDatas(
                        "UserPhoneStore", user.getId()));
                list.add(new DepartmentUserBean(user));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Does the same department query as getUsersByDepartmentId but attaches no child data, so it
     * costs one query in total instead of one plus two per user.
     */
    public static List<IDisplayBean> getSelectUsersByDepartmentId(String depId) {
        if (TextUtils.isEmpty(depId)) {
            return null;
        }
        List<IDisplayBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, "belong_to_department_id = ? and del != 1",
                    new String[]{depId}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = cursor2User(cursor);
                list.add(new DepartmentUserBean(user));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Collects the members of the single groups returned for UserCache.getRecentLimit(), leaving
     * out the current user and any id with no stored row. Each new bean is added only if contains
     * finds no equal one already in the list, so the order is that of first appearance across
     * groups.
     */
    public static List<IDisplayBean> getRecentContracts() {
        List<Group> list = GroupStoreHelper.getSingleGroups(String.valueOf(UserCache.getRecentLimit()));
        if (list == null) {
            return null;
        }
        List<IDisplayBean> users = new ArrayList<>();
        for (Group group : list) {
            List<String> ids = group.getUserIds();
            for (String id : ids) {
                if (TextUtils.equals(id, UserCache.getUserId())){
                    continue;
                }
                User user = UserStoreHelper.getUser(id);
                if (user == null) {
                    continue;
                }
                DepartmentUserBean displayBean = new DepartmentUserBean(user);
                if (!users.contains(displayBean)) {
                    users.add(displayBean);
                }
            }
        }
        return users;
    }

    /**
     * Returns null when the id is empty, the group is unknown, or the group has no member list.
     * Otherwise it looks up the members by id without child data.
     */
    public static List<User> getUsersInGroup(String groupId, boolean withMe) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Group group = GroupStoreHelper.getGroup(groupId);
        if (group == null || group.getUserIds() == null){
            return null;
        }
        return UserStoreHelper.getUsers(group.getUserIds(), false, false, withMe);
    }

    /**
     * Like getRecentContracts, but it uses a fixed limit of "30", returns plain Users, and also
     * drops users whose del is 1.
     */
    public static List<User> getRecentUsers(){
        List<Group> list = GroupStoreHelper.getSingleGroups("30");
        if (list == null){
            return null;
        }
        List<User> users = new ArrayList<>();
        for (Group group : list){
            List<String> ids = group.getUserIds();
            for (String id : ids){
                if (TextUtils.equals(id, UserCache.getUserId())){
                    continue;
                }
                User user = UserStoreHelper.getUser(id);
                if (user == null || user.getDel() == 1){
                    continue;
                }
                if (!users.contains(user)) users.add(user);
            }
        }
        return users;
    }

    /**
     * Uses only the first matching row. Emails and phones are loaded only when asked for, and
     * addresses and IMs never are. Returns null for an empty id, a missing row or a failed query.
     */
    public static User getUser(String userId, boolean needPhones, boolean needEmail) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        User user = null;
        UserEmailStoreHelper emailStoreHelper = new UserEmailStoreHelper();
        UserPhoneHelper phoneHelper = new UserPhoneHelper();
        try {
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, "user_id=?", new String[]{userId}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = cursor2User(cursor);
                if (needEmail) {
                    user.setEmails(emailStoreHelper.getDatas(
                            "UserEmailStore", user.getId()));
                }
                if (needPhones) {
                    user.setPhoneNumbers(phoneHelper.getDatas(
                            "UserPhoneStore", user.getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Keeps the current user in the result; the three-argument form always passes withMe as true.
     */
    public static List<User> getUsers(List<String> list, boolean needPhones, boolean needEmails){
        return getUsers(list, needPhones, needEmails, true);
    }

    /**
     * Builds one IN query with a placeholder per id. Example: ids [a, me, b] with withMe false
     * give "user_id in (  ? , ? )" and params [a, b]. Rows come back in database order, which need
     * not match the order of the input list. Ids with no stored row are simply absent from the
     * result.
     */
    public static List<User> getUsers(List<String> list, boolean needPhones, boolean needEmails, boolean withMe) {
        if (list == null || list.size() == 0){
            return null;
        }
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        try{
            StringBuilder sql = new StringBuilder();
            // With withMe false, the array is trimmed after the loop to the ids actually bound.
            String[] params = new String[list.size()];
            sql.append("user_id in ( ");
            int j = 0;
            boolean flag = false;
            for (int i = 0; i < list.size(); i++) {
                if (!withMe && TextUtils.equals(list.get(i), UserCache.getUserId())){
                    continue;
                }
                // A comma goes before every placeholder except the first one written. The check
                // uses flag instead of i, so a skipped first id does not leave a leading comma.
                if (flag){
                    sql.append(",");
                }
                flag = true;
                sql.append(" ? ");
                params[j++] = list.get(i);
            }
            sql.append(" )");
            // The array was sized for every id. Trimming it to j keeps the number of bound values
            // equal to the number of placeholders.
            params = Arrays.copyOf(params, j);
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, sql.toString(), params, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = cursor2User(cursor);
                users.add(user);
                cursor.moveToNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return users;
    }
    /**
     * Runs the same IN query without skipping any id, then moves the user whose id equals first to
     * the front. Example: ids [a, b, c] with first c, returned in cursor order a, b, c, give [c,
     * a, b]. When first is null or not found, the result is in plain cursor order.
     */
    public static List<User> getUsers(List<String> list, String first) {
        if (list == null || list.size() == 0){
            return null;
        }
        List<User> users = new ArrayList<>();

        Cursor cursor = null;
        try{
            StringBuilder sql = new StringBuilder();
            String[] params = new String[list.size()];
            sql.append("user_id in ( ");
            int j = 0;
            boolean flag = false;
            for (int i = 0; i < list.size(); i++) {
                if (flag){
                    sql.append(",");
                }
                flag = true;
                sql.append(" ? ");
                params[j++] = list.get(i);
            }
            sql.append(" )");
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, sql.toString(), params, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = cursor2User(cursor);
                // If first matched more than one row, each later match is placed in front of the
                // earlier one.
                if (TextUtils.equals(first, user.getId())){
                    users.add(0, user);
                } else {
                    users.add(user);
                }
                cursor.moveToNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Loads only the main row, with no child lists. This single-query lookup serves recent
     * contacts, the manager chain and similar calls.
     */
    public static User getUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        User user = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("UserInfoStore",
                    null, "user_id=?", new String[]{userId}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = cursor2User(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Reads the current cursor row into a new User without moving the cursor. Every column named
     * here has to be present in the result set, and every caller selects all columns.
     */
    private static User cursor2User(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getString(cursor.getColumnIndex("user_id")));
        user.setDepartmentId(cursor.getString(cursor.getColumnIndex("belong_to_department_id")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        user.setDisplayName(cursor.getString(cursor.getColumnIndex("user_display_name")));
        user.setNickName(cursor.getString(cursor.getColumnIndex("user_nickname")));
        user.setProfileUrl(cursor.getString(cursor.getColumnIndex("user_profile_url")));
        user.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
        user.setUserTitle(cursor.getString(cursor.getColumnIndex("user_title")));
        user.setUserPreferredLanguage(cursor.getString(cursor.getColumnIndex("user_preferred_language")));
        user.setUserLocale(cursor.getString(cursor.getColumnIndex("user_locale")));
        user.setUserTimezone(cursor.getString(cursor.getColumnIndex("user_timezone")));
        user.setDisplayNamePy(cursor.getString(cursor.getColumnIndex("display_name_py")));
        user.setRemarkName(cursor.getString(cursor.getColumnIndex("remark_name")));
        user.setRemarkNamePy(cursor.getString(cursor.getColumnIndex("remark_name_py")));
        user.setAvatarOUrl(cursor.getString(cursor.getColumnIndex("avatar_o_url")));
        user.setAvatarTUrl(cursor.getString(cursor.getColumnIndex("avatar_t_url")));
        // Any stored value other than 1 reads as inactive, which mirrors the 1/0 written by
        // getUserInfoCV.
        user.setActive(cursor.getInt(cursor.getColumnIndex("user_active")) == 1);
        user.setWorkDescription(cursor.getString(cursor.getColumnIndex("work_description")));
        user.setStatusDescription(cursor.getString(cursor.getColumnIndex("status_description")));
        user.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
        user.setDel(cursor.getInt(cursor.getColumnIndex("del")));
        return user;
    }

    /**
     * Searches within one department with no user-id filter; delegates with me set to null.
     */
    public static List<IDisplayBean> search(String key, int limit, String departmentId, boolean needMe){
        return search(key, limit, null, departmentId, needMe);
    }

    /**
     * Searches within a given set of user ids with no department filter; delegates with
     * departmentId set to null.
     */
    public static List<IDisplayBean> search(String key, int limit, List<String> me, boolean needMe){
        return search(key, limit, me, null, needMe);
    }

    /**
     * Delegates with deep set to true.
     */
    public static List<IDisplayBean> search(String key, int limit, List<String> me, String departmentId, boolean needMe){
        return search(key, limit, me, departmentId, needMe, true);
    }

    /**
     * Matches key as a substring against the name, title, pinyin and remark columns of rows that
     * are not deleted. The query can be narrowed to the ids in me, to a department, or to both.
     * Example: key "li" becomes the pattern "%li%".
     */
    public static List<IDisplayBean> search(String key, int limit, List<String> me, String dId,
                                            boolean needMe, boolean deep) {
        if (TextUtils.isEmpty(key)){
            return null;
        }
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        List<String> args = new ArrayList<>();
        // The same pattern is bound to every like placeholder. The args list must then follow
        // placeholder order: the seven patterns, then the ids from me, then the department id.
        String like = "%" + key + "%";
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append("UserInfoStore");
        sql.append(" WHERE ");
        sql.append("(");
        sql.append("user_name like ? OR");
        sql.append(" user_display_name like ? OR");
        sql.append(" user_name like ? OR");
        sql.append(" user_title like ? OR");
        sql.append(" display_name_py like ? OR");
        sql.append(" remark_name like ? OR");
        sql.append(" remark_name_py like ?)");
        // one bound pattern per "like ?" above
        for (int i = 0; i < 7; i++) {
            args.add(like);
        }
        sql.append(" AND ");
        sql.append("del != 1");
        sql.append(" ");
        // deep search in emails only when neither a user list nor a department restricts the query
        boolean flag = false;
        if (me != null && me.size() > 0){
            sql.append(" AND ");
            sql.append("user_id IN ( ");
            boolean first = true;
            for (int i = 0; i < me.size(); i++) {
                // When needMe is false, the current user's id is skipped and no placeholder is
                // written for it.
                if (!needMe && TextUtils.equals(me.get(i), UserCache.getUserId())){
                    continue;
                }
                if (!first){
                    sql.append(",");
                }
                first = false;
                sql.append("?");
                args.add(me.get(i));
            }
            sql.append(" )");
            sql.append(" ");
        } else {
            flag = true;
        }

        if (!TextUtils.isEmpty(dId)){
            flag = false;
            sql.append(" AND ");
            sql.append("belong_to_department_id = ? ");
            args.add(dId);
        }
        // The limit is joined into the SQL text as a number, not bound as a parameter.
        sql.append(" LIMIT " + limit);
        String[] params = args.toArray(new String[0]);

        List<IDisplayBean> beans = new ArrayList<>();
        UserEmailStoreHelper emailStoreHelper = new UserEmailStoreHelper();
        UserPhoneHelper phoneHelper = new UserPhoneHelper();
        Cursor cursor = null;
        // Caches departments for this call only, so users who share a department trigger a single
        // DepartmentStoreHelper lookup. A department that is not found is not cached and is looked
        // up again for the next user.
        Map<String, Department> departmentMap = new WeakHashMap<>();
        try {
            cursor = db.rawQuery(sql.toString(), params);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                User user = cursor2User(cursor);
                user.setEmails(emailStoreHelper.getDatas(
                        "UserEmailStore", user.getId()));
                user.setPhoneNumbers(phoneHelper.getDatas(
                        "UserPhoneStore", user.getId()));
                SearchUserBean bean = new SearchUserBean(user, key);
                String depId = bean.getDepartmentId();
                if (!TextUtils.isEmpty(depId)){
                    Department department = departmentMap.get(depId);
                    if (department == null){
                        department = DepartmentStoreHelper.getDepartmentById(depId);
                    }
                    if (department != null) {
                        bean.setDepartmentName(department.getDisplayName());
                        departmentMap.put(depId, department);
                    }
                }
                beans.add(bean);
                cursor.moveToNext();
            }
            // If the name search found fewer rows than the limit, the email table fills the gap.
            // Example: limit 20 with 15 name hits asks the email search for 5 more. Beans already
            // present are skipped, and the result can still hold fewer than the limit.
            if (flag && beans.size() < limit){
                List<IDisplayBean> emailList = emailStoreHelper.search(db, key, limit - beans.size(), me);
                if (emailList != null){
                    for (IDisplayBean emailUser : emailList){
                        if (!beans.contains(emailUser)){
                            beans.add(emailUser);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        return beans;
    }

    /**
     * Returns null for an empty id. Otherwise it loads the user without child data and walks their
     * chain of managers.
     */
    public static List<User> getManagers(String userId){
        if (TextUtils.isEmpty(userId)){
            return null;
        }
        return getManagers(getUser(userId));
    }

    /**
     * Follows managerId upward from the given user, fetching each manager with phone numbers.
     * Every manager is put at the front of the list, so the chain A to B to C gives [C, B]. The
     * start user is left out. A manager id with no stored row makes user null, and the while
     * condition then ends the walk.
     */
    public static List<User> getManagers(User user){
        if (user ==null){
            return null;
        }
        List<User> list = new ArrayList<>();
        List<String> visited = new ArrayList<>();
        visited.add(user.getId());
        while (user != null && !TextUtils.isEmpty(user.getManagerId())){
                user = getUser(user.getManagerId(), true, false);
                if (user == null) {
                    continue;
                }
                // Stops when a user already seen in the chain comes up again, such as one recorded
                // as their own manager. Without this check the loop would fetch rows forever.
                if (!visited.contains(user.getId())) {
                    visited.add(user.getId());
                    list.add(0, user);
                } else {
                    break;
                }
        }
        return list;
    }

}
