/*
 * Carries a group id and a sequence id as one serializable value for a history-clearing request,
 * with plain accessors and no checks.
 */
package ai.ralnerel.yql.android.im.model;

import java.io.Serializable;

public class ClearHistoryInput implements Serializable {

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
