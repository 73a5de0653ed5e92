package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;

/**
 * Combined forward message content (type 106): the chat the messages come from, who forwarded
 * them, a title, a preview text and the ids of the messages.
 */
public class CombineMsgContent extends MsgContent implements Serializable {
    private String groupId;
    private String fromId;
    private String title;
    private String text;
    private String[] msgIds;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String[] getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(String[] msgIds) {
        this.msgIds = msgIds;
    }
}
