/*
 * Serializable pair of a group id and a sequence number; GroupService returns it for the highest
 * read message sequence in an encrypted group.
 */
package ai.ralnerel.yql.android.api;

import java.io.Serializable;

public class GroupMessageReadStatusOutput implements Serializable {
    private String groupId;
    private long sequenceId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }
}
