/*
 * Reads and writes chat messages in the encrypted MessageStore table through the shared database
 * from StoreManager, converting between Message objects and rows with getContentValues and
 * cursor2Msg. Writes are upserts keyed by message_id: an update runs first and an insert follows
 * only when no row matched. Reads select messages of one group by sequence_id or by
 * message_timestamp, mostly excluding rows whose status is 1000, and wrap them in ChatBean or
 * search beans. Each query closes its cursor in a finally block, and errors are printed or logged
 * rather than thrown, so callers get null, 0 or a partial list on failure.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.search.bean.SearchGroupMessageBean;
import ai.ralnerel.yql.android.search.bean.SearchMessageBean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MessageStoreHelper {

    private static final String TAG = "MessageStoreHelper";

    /**
     * Builds the full column set for one message, with the content serialized to JSON by Gson and
     * the timestamp stored as its decimal string, which cursor2Msg parses back.
     */
    private static ContentValues getContentValues(Message msg) {
        ContentValues values = new ContentValues();
        values.put("message_id", msg.getMsgId());
        values.put("time_line_id", msg.getTimelineId());
        values.put("message_type", msg.getMsgContentType());
        values.put("message_direction", msg.getDirection());
        values.put("message_status", msg.getStatus());
        values.put("message_from_id", msg.getFromId());
        values.put("message_content", new Gson().toJson(msg.getContent()));
        values.put("group_id", msg.getGroupId());
        values.put("message_timestamp", String.valueOf(msg.getTimestamp()));
        values.put("sequence_id", msg.getSequenceId());
        values.put("message_to_id", msg.getUserId());
        values.put("secret_id", msg.getSecretId());

        // file_local_path is written only when non-empty, so an upsert of a message without a
        // local path keeps any path already stored for that message_id.
        if (!TextUtils.isEmpty(msg.getFileLocalPath())) {
            values.put("file_local_path", msg.getFileLocalPath());
        }

        return values;
    }

    /**
     * Upsert by message_id: update returns the number of matched rows, and only 0 (or a negative
     * result) triggers the insert, so an existing row is never duplicated by this method.
     */
    public static void insertOrUpdate(Message msg) {
        ContentValues values = getContentValues(msg);
        int res = StoreManager.getInstance().getDb()
                .update("MessageStore", values,
                        "message_id = ?", new String[]{
                                msg.getMsgId()
                        });

        if (res <= 0) {
            StoreManager.getInstance().getDb()
                    .insert("MessageStore", null, values);
        }
    }

    /**
     * Same update-then-insert pattern as insertOrUpdate, but with only id, status and optionally
     * group; when no row exists the inserted row holds just these columns and every other column
     * stays at its table default.
     */
    public static void updateMessageStatus(String groupId, String messageId, int newStatus) {
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("message_status", newStatus);
        if (!TextUtils.isEmpty(groupId)) {
            values.put("group_id", groupId);
        }
        int res = StoreManager.getInstance().getDb()
                .update("MessageStore", values,
                        "message_id = ?", new String[]{
                                messageId
                        });
        if (res <= 0) {
            StoreManager.getInstance().getDb()
                    .insert("MessageStore", null, values);
        }
    }

    /**
     * Moves every row of the group that has status 1 to status 2 in one statement; an empty group
     * id does nothing.
     */
    public static void updateSendingMessageStatusFail(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("message_status", 2);
        StoreManager.getInstance().getDb()
                .update("MessageStore", values,
                        "group_id = ? and message_status == 1", new String[]{
                                groupId
                        });
    }

    /**
     * Reassigns group_id on all rows sent to userId, limited to rows with a secret_id when
     * isSecret is true and to rows without one otherwise; the IS NULL / IS NOT NULL text is a
     * fixed choice, not user input.
     */
    public static void updateGroupId(String groupId, String userId, boolean isSecret) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        StoreManager.getInstance().getDb().
                update("MessageStore", values, "message_to_id = ? AND secret_id IS " + (isSecret ? "NOT NULL" : "NULL"), new String[]{userId});
    }

    /**
     * Returns the row with the highest sequence_id in the group with no status filter, unlike
     * getLastMessage, which skips status 1000 and orders by timestamp; null for an empty id, no
     * rows or a query error.
     */
    public static Message getLastMessageContainDelete(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        Message msg = null;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("MessageStore", null, "group_id=? ", new String[]{
                                    groupId},
                            null, null, "sequence_id DESC", String.valueOf(1));
            // The limit of 1 means at most one row, so moving to the first row is enough.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msg = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * Latest message of the group by message_timestamp, leaving out status 1000 rows; null when
     * nothing matches.
     */
    public static Message getLastMessage(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        Message msg = null;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("MessageStore", null, "group_id=? and message_status != ?", new String[]{
                                    groupId, String.valueOf(1000)},
                            null, null, "message_timestamp DESC", String.valueOf(1));
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msg = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * 根据groupID查询  最大sequenceID
     *
     * @param groupId ID
     * @return 最大sequenceID
     */
    public static long getMaxSeqId(String groupId) {
        // Returns 0 for an empty group id, for a group with no rows and when the query throws, so
        // 0 also serves as the start value when nothing is stored.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        Cursor cursor = null;
        long msgSeq = 0;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("MessageStore", new String[]{"sequence_id"}, "group_id=?", new String[]{
                                    groupId},
                            null, null, "sequence_id DESC", String.valueOf(1));
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msgSeq = cursor.getLong(cursor.getColumnIndex("sequence_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msgSeq;
    }

    /**
     * 根据groupID和发送者ID查询当前群消息最大序列号
     *
     * @param groupId ID
     * @param userId  发送者ID
     * @return 最大sequenceID
     */
    public static long getMaxSeqIdByUserId(String groupId, String userId) {
        // Like getMaxSeqId but limited to messages whose message_from_id equals userId; the same 0
        // fallback applies.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        Cursor cursor = null;
        long msgSeq = 0;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("MessageStore", new String[]{"sequence_id"}, "group_id=? and message_from_id=?", new String[]{
                                    groupId, userId},
                            null, null, "sequence_id DESC", String.valueOf(1));
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msgSeq = cursor.getLong(cursor.getColumnIndex("sequence_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msgSeq;
    }



    /**
     * Loads a page of up to count messages around an anchor message, oldest first. Example with
     * count 20: the first query takes up to 20 rows at or after the anchor timestamp ascending; if
     * it finds 5, count becomes 15 and the second query takes up to 15 older rows newest first,
     * which add(0) reverses before they are prepended, giving one ascending list with the anchor
     * included.
     */
    public static List<ChatBean> getMessagesByMsgId(String groupId, int count, String msgId) {
        // Without a usable anchor id, or when the id is not stored, the page falls back to the
        // latest count messages of the group.
        if (TextUtils.isEmpty(msgId)) {
            return getMessages(groupId, count);
        }
        Message msg = getMessage(msgId);
        if (msg == null) {
            return getMessages(groupId, count);
        }
        Cursor cursor = null;
        List<ChatBean> messages = new ArrayList<>();

        try {
            cursor = StoreManager.getInstance().getDb().query("MessageStore", null, "group_id=? and message_timestamp >= ? and message_status != ?", new String[]{
                            groupId, String.valueOf(msg.getTimestamp()), String.valueOf(1000)}, null,
                    null, "message_timestamp asc", String.valueOf(count));
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop runs zero
            // times and an empty result is handled without a special case.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message message = cursor2Msg(cursor);
                ChatBean info = new ChatBean();
                info.setMessage(message);
                messages.add(info);
                cursor.moveToNext();
            }
            if (messages.size() < count) {
                count = count - messages.size();
                // The first cursor is closed before being replaced, because the finally block only
                // closes whatever cursor is assigned last.
                cursor.close();
                cursor = StoreManager.getInstance().getDb().query("MessageStore", null, "group_id=? and message_timestamp < ? and message_status != ?", new String[]{
                                groupId, String.valueOf(msg.getTimestamp()), String.valueOf(1000)}, null,
                        null, "message_timestamp desc", String.valueOf(count));
                List<ChatBean> temp = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Message message = cursor2Msg(cursor);
                    ChatBean info = new ChatBean();
                    info.setMessage(message);
                    temp.add(0, info);
                    cursor.moveToNext();
                }
                messages.addAll(0, temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Looks up one message by id with no status filter; null when absent or on error.
     */
    public static Message getMessage(String msgId) {
        Cursor cursor = null;
        Message msg = null;
        try {
            cursor = StoreManager.getInstance().getDb()
                    .query("MessageStore", null, "message_id=?", new String[]{
                                    msgId},
                            null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                msg = cursor2Msg(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * Takes the newest count messages of the group (status 1000 excluded) in descending timestamp
     * order and inserts each at index 0, so the returned list runs from oldest to newest.
     */
    public static List<ChatBean> getMessages(String groupId, int count) {
        List<ChatBean> messages = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return messages;
        }
        Cursor cursor = null;

        try {
            cursor = StoreManager.getInstance().getDb().query("MessageStore", null, "group_id=? and message_status != ?", new String[]{
                            groupId, String.valueOf(1000)}, null,
                    null, "message_timestamp desc", String.valueOf(count));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message message = cursor2Msg(cursor);
                ChatBean info = new ChatBean();
                info.setMessage(message);
                messages.add(0, info);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Maps the current cursor row to a Message; it needs every column by name, so callers query
     * all columns. A null or empty timestamp becomes 0, while a non-numeric one throws, which the
     * callers' catch blocks absorb.
     */
    private static Message cursor2Msg(android.database.Cursor cursor) {
        Message msg = new Message();
        msg.setMsgId(cursor.getString(cursor.getColumnIndex("message_id")));
        msg.setTimelineId(cursor.getString(cursor.getColumnIndex("time_line_id")));
        msg.setMsgContentType(cursor.getInt(cursor.getColumnIndex("message_type")));
        msg.setDirection(cursor.getInt(cursor.getColumnIndex("message_direction")));
        msg.setStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
        // The stored JSON string is handed to the message's own getMsgContent to rebuild the
        // content object.
        msg.setContent(
                msg.getMsgContent(cursor.getString(cursor.getColumnIndex("message_content"))));
        msg.setFromId(cursor.getString(cursor.getColumnIndex("message_from_id")));
        msg.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));

        String time = cursor.getString(cursor.getColumnIndex("message_timestamp"));

        msg.setTimestamp(TextUtils.isEmpty(time) ? 0 : Long.valueOf(time));
        msg.setSequenceId(cursor.getLong(cursor.getColumnIndex("sequence_id")));
        msg.setFileLocalPath(cursor.getString(cursor.getColumnIndex("file_local_path")));
        msg.setSecretId(cursor.getString(cursor.getColumnIndex("secret_id")));
        return msg;
    }

    /**
     * Upserts a batch in one transaction. Each message's status is reset to 0 unless the stored
     * copy already has status 1000, which is kept. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back every row of the batch and the error is only logged.
     */
    public static void bulkInsert(List<Message> msgList, boolean fromHttpSync) {
        if (msgList == null || msgList.size() == 0) {
            return;
        }

        SQLiteDatabase db = StoreManager.getInstance().getDb();

        db.beginTransaction();
        try {
            for (Message msg : msgList) {
                // This lookup runs before the write, so it sees the status stored before this
                // batch touched the row.
                Message temp = getMessage(msg.getMsgId());
                if (temp != null && temp.getStatus() == 1000) {
                    msg.setStatus(1000);
                } else {
                    msg.setStatus(0);
                }
                // Update by message_id first; the insert runs only when no row was changed,
                // mirroring insertOrUpdate within the transaction.
                if (db.updateWithOnConflict("MessageStore", getContentValues(msg),
                        "message_id = ?", new String[]{
                                msg.getMsgId()
                        }, SQLiteDatabase.CONFLICT_REPLACE) <= 0) {
                    db.insertWithOnConflict("MessageStore", "message_id",
                            getContentValues(msg), SQLiteDatabase.CONFLICT_REPLACE);
                }
                msg.setContent(msg.getMsgContent());
                // For synced messages from other users, type 101 content is cast to
                // TextMsgContent; a mention of everyone or of the current user sets the group's
                // mention flag.
                if (fromHttpSync && !TextUtils.equals(msg.getFromId(), UserCache.getUserId())) {
                    if (msg.getMsgContentType() == 101) {
                        TextMsgContent textMsgContent = (TextMsgContent) msg.getMsgContent();
                        if (TextUtils.equals(textMsgContent.getType(), "mention")) {
                            if (textMsgContent.isAll() || textMsgContent.getMentions().contains(UserCache.getUserId())) {
                                GroupStoreHelper.updateMentionFlag(msg.getGroupId(), true);
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keyword search over type 101 messages without a secret_id and not in status 1000. With a
     * groupId it returns matching messages of that group; without one it groups by group_id so
     * each group yields one row and the extra column c holds its match count. Returns null for an
     * empty keyword, otherwise a possibly empty list.
     */
    public static List<IDisplayBean> search(String keyword, String lastMsgId, int limit, String groupId, boolean isGroupSearch) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        Cursor cursor = null;
        List<IDisplayBean> list = new ArrayList<>();
        boolean singleGroup = !TextUtils.isEmpty(groupId);
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT * ");
        if (!singleGroup) {
            queryBuilder.append(", count(*) c ");
        }
        queryBuilder.append("FROM MessageStore WHERE group_id is NOT NULL AND ");
        boolean lastMessageHasValue = false;
        if (!TextUtils.isEmpty(lastMsgId)) {
            // When lastMsgId is given it is bound against sequence_id, so the bind order below
            // must stay sequence value, group id, keyword pattern, matching the placeholder order
            // built here.
            queryBuilder.append(" sequence_id > ? AND ");
            lastMessageHasValue = true;
        }
        if (singleGroup) {
            queryBuilder.append(" group_id = ? AND ");
        }
        // the keyword is bound as a parameter instead of being concatenated into the SQL
        queryBuilder.append("message_type = 101 AND secret_id is NULL AND message_status != 1000 AND message_content like ? ");
        // The pattern looks for the keyword after a "text" key inside the stored JSON; for keyword
        // hi it is %"text":"%hi%"%.
        String keywordPattern = "%\"text\":\"%" + keyword + "%\"%";
        if (!singleGroup) {
            queryBuilder.append("GROUP BY group_id ");
        }
        // limit is an int appended as text, so it cannot add SQL of its own.
        queryBuilder.append(" LIMIT ").append(limit);
        String sql = queryBuilder.toString();
        try {
            // Four branches supply exactly the placeholders added above; adding a condition with a
            // ? needs a matching argument in each branch.
            if (lastMessageHasValue) {
                if (singleGroup) {
                    cursor = db.rawQuery(sql, new String[]{
                            lastMsgId, groupId, keywordPattern
                    });
                } else {
                    cursor = db.rawQuery(sql, new String[]{
                            lastMsgId, keywordPattern
                    });
                }
            } else {
                if (singleGroup) {
                    cursor = db.rawQuery(sql, new String[]{
                            groupId, keywordPattern
                    });
                } else {
                    cursor = db.rawQuery(sql, new String[]{
                            keywordPattern
                    });
                }
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message msg = cursor2Msg(cursor);
                if (isGroupSearch) {
                    SearchGroupMessageBean bean = new SearchGroupMessageBean();
                    bean.setGroupId(msg.getGroupId());
                    bean.setMessageContent(msg.getDisplayContent());
                    bean.setMsgId(msg.getMsgId());
                    Group group = GroupStoreHelper.getGroup(msg.getGroupId());
                    // Group name and avatar are copied only when the group is stored and has a
                    // non-empty name.
                    if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                        bean.setGroupName(group.getGroupName());
                        bean.setAvatar(group.getGroupAvatar());
                    }
                    // Column c exists only in the grouped query, so the count is read only when no
                    // single group was given.
                    if (!singleGroup) {
                        bean.setCount(cursor.getInt(cursor.getColumnIndex("c")));
                    }
                    list.add(bean);
                } else {
                    SearchMessageBean bean = new SearchMessageBean(msg);

                    User sender = UserStoreHelper.getUser(bean.fromId);
                    if (sender != null) {
                        bean.senderName = sender.getName();
                        bean.senderAvatar = sender.getAvatarOUrl();
                    }
                    list.add(bean);
                }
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
     * Deletes all messages of the group; delete returns a row count, so the result is true for any
     * completed delete, including one that removed nothing.
     */
    public static boolean removeByGroupId(String groupId) {
        boolean res = false;
        if (TextUtils.isEmpty(groupId)) {
            return res;
        }

        res = StoreManager.getInstance().getDb()
                .delete("MessageStore", "group_id = ?", new String[]{
                        groupId
                }) >= 0;

        return res;
    }

    /**
     * Empties the whole MessageStore table with no condition.
     */
    public static void clearAll() {
        StoreManager.getInstance().getDb().delete("MessageStore", null, null);
    }

    /**
     * 查询当前群聊sequenceId之后的消息
     *
     * @param groupId    群聊ID
     * @param sequenceId 查询位置
     * @param limit      查询数量
     * @return 消息列表
     */
    public static List<Message> loadMoreMessage(String groupId, long sequenceId, int limit) {
        // Rows after the given sequence_id come back in ascending timestamp order, oldest first,
        // at most limit of them, without status 1000 rows.
        List<Message> list = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("MessageStore", null,
                    "group_id=? AND sequence_id > ? AND message_status != ?", new String[]{
                            groupId, String.valueOf(sequenceId), String.valueOf(1000)}, null, null,
                    "message_timestamp asc", String.valueOf(limit));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message msg = cursor2Msg(cursor);
                list.add(msg);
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
     * 查询群聊sequenceId之前的群聊消息
     *
     * @param groupId    群聊ID
     * @param sequenceId 查询位置
     * @param limit      查询数量
     * @param secretChat 是否查询密聊消息
     * @return 消息列表
     */
    public static List<Message> loadHistoryMessage(String groupId, long sequenceId, int limit, boolean secretChat) {
        // Rows before the given sequence_id come back newest first and are not reversed, so
        // callers get descending order; secretChat picks rows with or without a secret_id.
        List<Message> list = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = StoreManager.getInstance().getDb().query("MessageStore", null,
                    "group_id=? AND sequence_id < ? AND message_status != ? AND secret_id IS " + (secretChat ? "NOT NULL" : "NULL"), new String[]{
                            groupId, String.valueOf(sequenceId), String.valueOf(1000)}, null, null,
                    "message_timestamp desc", String.valueOf(limit));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message msg = cursor2Msg(cursor);
                list.add(msg);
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
}
