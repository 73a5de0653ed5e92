/*
 * Mutable event holding a group id and a sequence id; the constructor sets both, and setters can
 * change either afterwards.
 */
package ai.ralnerel.yql.android.im.event;

public class UpdateEncryptionMessageReaderEvent {
    private String groupId;
    private long sequenceId;

    public UpdateEncryptionMessageReaderEvent(String groupId, long sequenceId) {
        this.groupId = groupId;
        this.sequenceId = sequenceId;
    }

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
