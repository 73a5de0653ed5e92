/*
 * Keeps the local copy of chat groups in the GroupStore table of the SQLCipher database that
 * StoreManager holds, and maps between Group objects and rows through getContentValues and
 * cursor2Group. Every read goes through query, which sorts by last_message_time descending and
 * turns any error into an empty list. Whole groups are written through save (update, else insert),
 * and single columns through the update helper. Batch loads run in one transaction each, and
 * notifyChange runs after each write attempt, even one that threw. Member and manager ids are
 * stored as comma-joined strings.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.YQLProvider;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.GroupWithMessage;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Static helpers over the GroupStore table. Every write notifies YQLProvider.GROUP_CONTENT_URI so
 * that group list cursors reload. Group types: 101 multi-user group, 102 single chat.
 */
public class GroupStoreHelper {
    private static final String TAG = "GroupStoreHelper";
    private static final String TABLE = "GroupStore";
    private static final String ORDER = "last_message_time desc";

    /**
     * Asks StoreManager on every call, so each helper uses whatever database it holds at that
     * moment.
     */
    private static SQLiteDatabase db() {
        return StoreManager.getInstance().getDb();
    }

    private static void notifyChange() {
        // A failure here is only logged, so a missing context or resolver never undoes a database
        // write that has already happened.
        try {
            BaseModule.getContext().getContentResolver().notifyChange(YQLProvider.GROUP_CONTENT_URI, null);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * A null list stores SQL NULL and an empty list stores an empty string; split turns both back
     * into an empty list.
     */
    private static String join(List<String> list) {
        return list == null ? null : TextUtils.join(",", list);
    }

    private static List<String> split(String value) {
        // Copies into an ArrayList so callers can add or remove ids. For example, "a,b" gives [a,
        // b].
        return TextUtils.isEmpty(value) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    /**
     * The group's own fields, and the local ones (last message, draft, unread, flags) only when the
     * group carries them, so an update from the server keeps what was kept locally.
     */
    private static ContentValues getContentValues(Group group) {
        ContentValues cv = new ContentValues();
        cv.put("group_id", group.getGroupId());
        cv.put("contain_user_id", join(group.getUserIds()));
        cv.put("group_name", group.getGroupName());
        cv.put("group_avatar", group.getGroupAvatar());
        cv.put("group_type", group.getGroupType());
        cv.put("status", group.getStatus());
        cv.put("manager_id", join(group.getManagerIds()));
        cv.put("user_id", group.getTargetUserId());
        cv.put("owner", group.getOwner());
        cv.put("group_notice", group.getGroupNotice());
        // Stored as text, for example 0 becomes "0", and read back with getLong in cursor2Group.
        cv.put("notice_time", String.valueOf(group.getNoticeTime()));
        cv.put("notice_userId", group.getNoticeUserId());
        // A false flag is left out of the values, so an update keeps the flag the row already has.
        if (group.isEncryption()) {
            cv.put("is_encryption", 1);
        }
        if (group.getLastMsgContent() != null) {
            cv.put("last_message_content", group.getLastMsgContent());
        }
        if (group.getLastMsgTime() != null) {
            cv.put("last_message_time", group.getLastMsgTime());
        }
        if (group.getDraft() != null) {
            cv.put("draft", group.getDraft());
        }
        // A count of 0 is left out just like a missing one, so resetting the count to zero goes
        // through updateUnreadCount, which writes the column directly.
        if (group.getUnReadCount() > 0) {
            cv.put("un_read_count", group.getUnReadCount());
        }
        if (group.isMentionFlag()) {
            cv.put("mention_flag", 1);
        }
        // Same rule as the unread count: 0 means "not known here", and the stored value stays.
        if (group.getReadStatusMaxSeqId() > 0) {
            cv.put("read_status_max_seq_id", group.getReadStatusMaxSeqId());
        }
        return cv;
    }

    /**
     * Reads the group of the cursor's current row.
     */
    public static Group cursor2Group(Cursor cursor) {
        // The cursor must carry every column read below. query selects all columns by passing
        // null, so any new column read here needs a matching column in the table.
        Group group = new Group();
        group.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
        group.setUserIds(split(cursor.getString(cursor.getColumnIndex("contain_user_id"))));
        group.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
        group.setGroupAvatar(cursor.getString(cursor.getColumnIndex("group_avatar")));
        group.setGroupType(cursor.getInt(cursor.getColumnIndex("group_type")));
        group.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        group.setManagerIds(split(cursor.getString(cursor.getColumnIndex("manager_id"))));
        group.setTargetUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        // A NULL column comes back as a null string, and getContentValues leaves a null out on a
        // later save.
        group.setLastMsgContent(cursor.getString(cursor.getColumnIndex("last_message_content")));
        group.setLastMsgTime(cursor.getString(cursor.getColumnIndex("last_message_time")));
        group.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        group.setGroupNotice(cursor.getString(cursor.getColumnIndex("group_notice")));
        group.setNoticeTime(cursor.getLong(cursor.getColumnIndex("notice_time")));
        group.setNoticeUserId(cursor.getString(cursor.getColumnIndex("notice_userId")));
        group.setDraft(cursor.getString(cursor.getColumnIndex("draft")));
        // Each flag is true only for the exact value 1; 0, NULL or any other number reads as
        // false.
        group.setMentionFlag(cursor.getInt(cursor.getColumnIndex("mention_flag")) == 1);
        group.setEncryption(cursor.getInt(cursor.getColumnIndex("is_encryption")) == 1);
        group.setReadStatusMaxSeqId(cursor.getLong(cursor.getColumnIndex("read_status_max_seq_id")));
        group.setUnReadCount(cursor.getInt(cursor.getColumnIndex("un_read_count")));
        return group;
    }

    /**
     * Never returns null. It gives an empty list when nothing matches or the query throws. limit
     * is passed as the SQL LIMIT text, and null means no limit.
     */
    private static List<Group> query(String selection, String[] args, String limit) {
        List<Group> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE, null, selection, args, null, null, ORDER, limit);
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
            // does not run.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                groups.add(cursor2Group(cursor));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            // The close sits in finally so the cursor is released even when reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groups;
    }

    public static Group getGroup(String groupId) {
        // An empty or null id answers null without touching the database.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<Group> groups = query("group_id = ?", new String[]{groupId}, "1");
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * The single chat with the user, plain or encrypted.
     */
    public static Group getGroupByTargetId(String userId, boolean isEncryption) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Selection args are bound as strings, so the flag is passed as "1" or "0".
        List<Group> groups = query("user_id = ? and group_type = 102 and is_encryption = ?",
                new String[]{userId, isEncryption ? "1" : "0"}, "1");
        return groups.isEmpty() ? null : groups.get(0);
    }

    /**
     * The most recent groups (by last message).
     */
    public static List<Group> getGroups(int limit, boolean isEncryption) {
        // For example, getGroups(20, false) answers at most 20 plain groups, newest last message
        // first.
        return query("is_encryption = ?", new String[]{isEncryption ? "1" : "0"}, String.valueOf(limit));
    }

    /**
     * The most recent plain single chats.
     */
    public static List<Group> getSingleGroups(String limit) {
        // The limit goes straight into the query, so null returns every plain single chat.
        return query("group_type = 102 and is_encryption = 0", null, limit);
    }

    /**
     * Plain multi-user groups whose name contains the text.
     */
    public static List<Group> search(String text) {
        // The text is wrapped in % on both sides, so "dev" matches any group name that contains it
        // anywhere.
        return query("group_type = 101 and is_encryption = 0 and group_name like ?", new String[]{"%" + text + "%"}, null);
    }

    /**
     * Unread messages of all groups that are not muted.
     */
    public static int getUnReadCount(boolean isEncryption) {
        int count = 0;
        Cursor cursor = null;
        try {
            // (status & 1) = 0 keeps rows whose lowest status bit is clear: status 2 is counted
            // and status 3 is skipped. sum() over no rows gives NULL, which this code expects to
            // read as 0.
            cursor = db().rawQuery("select sum(un_read_count) from GroupStore where is_encryption = ? and (status & 1) = 0",
                    new String[]{isEncryption ? "1" : "0"});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Tries an update first and inserts only when no row matched. An existing row therefore keeps
     * the local columns that getContentValues leaves out.
     */
    private static void save(SQLiteDatabase db, Group group) {
        ContentValues cv = getContentValues(group);
        if (db.update(TABLE, cv, "group_id = ?", new String[]{group.getGroupId()}) <= 0) {
            db.insert(TABLE, null, cv);
        }
    }

    public static void insertOrUpdate(Group group) {
        // A group without an id is ignored, and no change is notified.
        if (group == null || TextUtils.isEmpty(group.getGroupId())) {
            return;
        }
        try {
            save(db(), group);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        notifyChange();
    }

    /**
     * Stores the groups and answers the one whose id is currentGroupId, or null.
     */
    public static Group bulkInsert(List<Group> groups, String currentGroupId, boolean isEncryption) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        Group current = null;
        SQLiteDatabase db = db();
        // All the saves share one transaction. If any group throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the groups saved before it.
        db.beginTransaction();
        try {
            for (Group group : groups) {
                if (group == null || TextUtils.isEmpty(group.getGroupId())) {
                    continue;
                }
                // The call's flag replaces each group's own flag before saving. A false flag is
                // then left out of the values, as getContentValues does.
                group.setEncryption(isEncryption);
                save(db, group);
                // When the id occurs more than once in the list, the last match is returned.
                if (TextUtils.equals(group.getGroupId(), currentGroupId)) {
                    current = group;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return current;
    }

    /**
     * Stores the groups of the first load, each with its last message.
     */
    public static void updateGroupWithMessage(List<GroupWithMessage> groups, boolean isEncryption) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (GroupWithMessage group : groups) {
                if (group == null || TextUtils.isEmpty(group.getGroupId())) {
                    continue;
                }
                group.setEncryption(isEncryption);
                // Without a message nothing is set here, and the null last-message fields are left
                // out, so the stored preview and time stay.
                Message message = group.getMessage();
                if (message != null) {
                    // Passes this group itself, so the sender prefix depends on its type here
                    // rather than on a stored row.
                    group.setLastMsgContent(lastMessageContent(message, group, message.getFromId()));
                    group.setLastMsgTime(String.valueOf(message.getTimestamp()));
                }
                save(db, group);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        notifyChange();
    }

    /**
     * Fetches a group the store does not know yet and stores it (runs on the caller's thread).
     */
    public static void syncGroupInfo(String groupId, boolean isEncryption) {
        try {
            // execute() blocks until the server answers. A call made on Android's main thread
            // throws, and the throw is caught and logged below.
            retrofit2.Response<Response<Group, Object>> response = isEncryption
                    ? ApiService.getGroupService().getEncryptionGroupInfoSync(groupId).execute()
                    : ApiService.getGroupService().getGroupInfoSync(groupId).execute();
            Response<Group, Object> body = response.body();
            // A failed request, an error body or an empty obj leaves the store unchanged.
            if (body != null && body.isSuccess() && body.getObj() != null) {
                Group group = body.getObj();
                group.setEncryption(isEncryption);
                insertOrUpdate(group);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Writes only the given columns of one existing row. An unknown id creates nothing, but
     * notifyChange still runs.
     */
    private static void update(String groupId, ContentValues cv) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            db().update(TABLE, cv, "group_id = ?", new String[]{groupId});
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        notifyChange();
    }

    public static void updateUnreadCount(String groupId, int count) {
        ContentValues cv = new ContentValues();
        cv.put("un_read_count", count);
        update(groupId, cv);
    }

    public static void clearUnRead(String groupId) {
        updateUnreadCount(groupId, 0);
    }

    public static void updateMentionFlag(String groupId, boolean mention) {
        ContentValues cv = new ContentValues();
        cv.put("mention_flag", mention ? 1 : 0);
        update(groupId, cv);
    }

    /**
     * The text a group list shows for a message: in a multi-user group prefixed by the sender's
     * name when someone else sent it.
     */
    private static String lastMessageContent(Message message, Group group, String fromId) {
        String content = message.getDisplayContent();
        // The name prefix is added only in a multi-user group, only for another user's message,
        // and only when the local user store knows the sender. For example, "hi" from a stored
        // user named Bo becomes "Bo: hi".
        if (group != null && group.isMultiGroup() && !TextUtils.isEmpty(fromId)
                && !TextUtils.equals(fromId, UserCache.getUserId())) {
            User user = UserStoreHelper.getUser(fromId);
            if (user != null) {
                content = user.getName() + ": " + content;
            }
        }
        return content;
    }

    public static void updateLastMsg(Message message, String groupId, String fromId) {
        if (message == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        // getGroup reads the stored row first, so the prefix rule sees the group's type. For an
        // unknown group there is no prefix, and the update changes nothing.
        cv.put("last_message_content", lastMessageContent(message, getGroup(groupId), fromId));
        // The timestamp is stored as a decimal string, the same form that updateGroupWithMessage
        // writes.
        cv.put("last_message_time", String.valueOf(message.getTimestamp()));
        update(groupId, cv);
    }

    /**
     * Empties the group's last message; the time stays, so the group keeps its place.
     */
    public static void clearLastMsg(String groupId) {
        ContentValues cv = new ContentValues();
        cv.putNull("last_message_content");
        update(groupId, cv);
    }

    public static void clearLastMessage(String groupId) {
        clearLastMsg(groupId);
    }

    /**
     * Raises the highest sequence id that the other side has read (never lowers it).
     */
    public static void updateGroupReadStatusMaxSeqId(String groupId, long sequenceId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("read_status_max_seq_id", sequenceId);
            // The extra condition makes this a no-op unless the new id is higher. With 50 stored,
            // 40 changes nothing and 60 stores 60.
            db().update(TABLE, cv, "group_id = ? and read_status_max_seq_id < ?",
                    new String[]{groupId, String.valueOf(sequenceId)});
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        notifyChange();
    }

    public static boolean delete(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        int count = 0;
        try {
            // Returns true only when a row was removed. An unknown id or a failed delete answers
            // false.
            count = db().delete(TABLE, "group_id = ?", new String[]{groupId});
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        notifyChange();
        return count > 0;
    }

    public static void updateUserId(String groupId, List<String> userIds) {
        ContentValues cv = new ContentValues();
        // A null list stores NULL, which cursor2Group reads back as an empty list.
        cv.put("contain_user_id", join(userIds));
        update(groupId, cv);
    }

    public static void updateGroupAvatar(String groupId, String avatar) {
        ContentValues cv = new ContentValues();
        cv.put("group_avatar", avatar);
        update(groupId, cv);
    }

    public static void updateDraft(String groupId, String draft) {
        ContentValues cv = new ContentValues();
        cv.put("draft", draft);
        update(groupId, cv);
    }

    /**
     * The announcement that the current user has just published.
     */
    public static void updateAnnouncement(String content, String groupId) {
        ContentValues cv = new ContentValues();
        cv.put("group_notice", content);
        // The time comes from this device's clock, in milliseconds, stored as text like
        // notice_time in getContentValues.
        cv.put("notice_time", String.valueOf(System.currentTimeMillis()));
        cv.put("notice_userId", UserCache.getUserId());
        update(groupId, cv);
    }
}
