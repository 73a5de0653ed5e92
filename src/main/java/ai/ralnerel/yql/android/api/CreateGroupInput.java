/*
 * A serializable request body holding a new group's name and its members' ids, with no checks. The
 * setter keeps the caller's array itself, so later edits to that array still show through.
 */
package ai.ralnerel.yql.android.api;

import java.io.Serializable;

/**
 * Body for creating a group with its members.
 */
public class CreateGroupInput implements Serializable {
    private String groupName;
    private String[] userIds;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }
}
