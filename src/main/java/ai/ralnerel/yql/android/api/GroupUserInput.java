package ai.ralnerel.yql.android.api;

import java.io.Serializable;

/**
 * Body for adding members to, or removing them from, a group.
 */
public class GroupUserInput implements Serializable {
    private String groupId;
    private String[] userIds;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }
}
