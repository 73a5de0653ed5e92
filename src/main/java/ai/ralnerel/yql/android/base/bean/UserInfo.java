/*
 * Pairs a user's id with the name to show for them. FeedbackMsgContent keeps a list of these for
 * the users that a group event names.
 */
package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;

/**
 * A user named in a feedback message.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String userName;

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
}
