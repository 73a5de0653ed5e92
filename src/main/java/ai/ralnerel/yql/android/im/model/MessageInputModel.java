package ai.ralnerel.yql.android.im.model;

import java.io.Serializable;

/**
 * The fields a message is sent with (body of POST /api/v1/message). userId is the receiver of a
 * private chat without a group yet; secretId is set (key id, or "" before encryption) on encrypted
 * messages and null on plain ones.
 */
public class MessageInputModel implements Serializable {

    public String msgId;

    public String groupId;

    public String fromId;

    public String userId;

    public Object content;

    public int msgContentType;

    public String secretId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }
}
