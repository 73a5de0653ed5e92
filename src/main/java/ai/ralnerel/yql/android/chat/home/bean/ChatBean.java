/*
 * Wraps one chat Message, with an optional User and department name, as a list row. Its view type
 * comes from the message's status, its content-type code and whether the sender is the logged-in
 * user. Row identity is the message id alone: equals compares only ids. ChatAdapter relies on this
 * when it uses indexOf, lastIndexOf and remove to deduplicate, update and delete rows. Most
 * accessors call through to the wrapped Message and fail if it is null.
 */
package ai.ralnerel.yql.android.chat.home.bean;

import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Message;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatBean implements MultiItemEntity {
    /**
     * These values are the view-type keys registered in ChatAdapter. Negative values mark unknown
     * and deleted rows.
     */
    public static final int LEFT_TEXT = 1;  // 左侧文本消息
    public static final int RIGHT_TEXT = 2; // 右侧文本消息

    public static final int LEFT_IMAGE = 3;  // 左侧图片消息
    public static final int RIGHT_IMAGE = 4; // 右侧图片消息

    public static final int LEFT_FILE = 5;  // 左侧文件消息
    public static final int RIGHT_FILE = 6; // 右侧文件消息

    public static final int FEEDBACK = 7; // 反馈消息

    public static final int LEFT_VOICE = 8;  // 左侧语音消息
    public static final int RIGHT_VOICE = 9; // 右侧语音消息

    public static final int LEFT_COMBINE = 10;  // 左侧组合消息
    public static final int RIGHT_COMBINE = 11; // 右侧组合消息

    public static final int UNKNOWN_LEFT = -1;  // 未知消息
    public static final int UNKNOWN_RIGHT = -2; // 未知消息

    public static final int DELETE_MSG = -3; // 删除消息

    private boolean showSendTime;

    private Message mMsg;
    private User mUser;

    private String mDepartmentName;

    public ChatBean() {
    }

    public ChatBean(Message msg) {
        mMsg = msg;
    }

    public ChatBean(Message msg, User user) {
        mMsg = msg;
        mUser = user;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void setMessage(Message msg) {
        mMsg = msg;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Compares the sender id with UserCache's current user id. TextUtils.equals treats two nulls
     * as equal, so a null sender with a null cached id counts as right.
     */
    public boolean isLeft() {
        return !TextUtils.equals(getMsg().getFromId(), UserCache.getUserId());
    }

    public Message getMsg() {
        return mMsg;
    }

    /**
     * Status 1000 takes precedence over content type. After that, 101 is text, 102 image, 103
     * file, 105 voice and 106 combine, each split by side. 104 is always FEEDBACK, whatever the
     * side. For example, 102 from another user gives LEFT_IMAGE (3).
     */
    @Override
    public int getItemType() {
        // 已删除的消息
        if (mMsg.getStatus() == 1000) {
            return DELETE_MSG;
        }

        switch (mMsg.getMsgContentType()) {
            case 101:
                return isLeft() ? LEFT_TEXT : RIGHT_TEXT;
            case 102:
                return isLeft() ? LEFT_IMAGE : RIGHT_IMAGE;
            case 103:
                return isLeft() ? LEFT_FILE : RIGHT_FILE;
            case 105:
                return isLeft() ? LEFT_VOICE : RIGHT_VOICE;
            case 104:
                return FEEDBACK;
            case 106:
                return isLeft() ? LEFT_COMBINE : RIGHT_COMBINE;
            default:
                return isLeft() ? UNKNOWN_LEFT : UNKNOWN_RIGHT;
        }
    }

    /**
     * Returns the raw content-type code, the same one getItemType switches on; ChatAdapter checks
     * it against 104.
     */
    public int getMsgType() {
        return mMsg.getMsgContentType();
    }

    public boolean isShowSendTime() {
        return showSendTime;
    }

    public void setShowSendTime(boolean showSendTime) {
        this.showSendTime = showSendTime;
    }

    /**
     * Two beans are equal when both hold messages whose ids match under TextUtils.equals. A bean
     * with no message never equals anything, not even itself, so such rows cannot be found by id
     * lookups.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChatBean)) {
            return false;
        }
        ChatBean another = (ChatBean) obj;
        if (another.getMsg() == null || getMsg() == null) {
            return false;
        }

        return TextUtils.equals(another.getMsg().getMsgId(), getMsg().getMsgId());
    }

    public String getDepartmentName() {
        return mDepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        mDepartmentName = departmentName;
    }
}
