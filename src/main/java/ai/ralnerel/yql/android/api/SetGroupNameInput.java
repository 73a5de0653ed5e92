/*
 * Pairs the id of an existing group with the name it should take, as a serializable bean with
 * plain getters and setters and no checks on either value.
 */
package ai.ralnerel.yql.android.api;

import java.io.Serializable;

/**
 * Body for renaming a group.
 */
public class SetGroupNameInput implements Serializable {
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
