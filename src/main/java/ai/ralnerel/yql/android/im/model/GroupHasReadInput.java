/*
 * Pairs a group id with a sequence id for a has-read request; it is not Serializable and has no
 * defaults or checks.
 */
package ai.ralnerel.yql.android.im.model;

public class GroupHasReadInput {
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
