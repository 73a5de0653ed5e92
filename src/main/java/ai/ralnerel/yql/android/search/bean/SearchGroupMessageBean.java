/*
 * A mutable row that the message search fills through setters. Its id and main line are the group,
 * its second line is the matching message's text, and count says how many messages matched. On a
 * tap, SearchAdapter opens the in-group search when count is above 1, or else the chat at msgId.
 */
package ai.ralnerel.yql.android.search.bean;

import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import android.content.Intent;

/**
 * The messages of one group that match a search over all groups: one of them and how many there
 * are (search type 0).
 */
public class SearchGroupMessageBean implements IDisplayBean {

    private String groupId;
    private String groupName;
    private String avatar;
    private String msgId;
    private String messageContent;
    /**
     * Stays 0 until set; a count of 0 or 1 both make a tap open the chat at msgId.
     */
    private int count;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getId() {
        // The row's id is the group's id, the same value getGroupId returns.
        return groupId;
    }

    @Override
    public String getMainContent() {
        return groupName;
    }

    @Override
    public String getMinorContent() {
        return messageContent;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public int getType() {
        // 0 is the message search type, so even an only-fetch search opens these rows rather than
        // posting them.
        return 0;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Intent getExtra() {
        return null;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
