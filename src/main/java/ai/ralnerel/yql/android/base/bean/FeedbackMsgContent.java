package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Group event message content (type 104): the event type ("notice", "invitation",
 * "updateGroupName", "deleteGroupUser"), the user who did it, its text and the users it names.
 */
public class FeedbackMsgContent extends MsgContent implements Serializable {
    private String type;
    private String userId;
    private String userName;
    private String text;
    private List<UserInfo> userInfos;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
