package ai.ralnerel.yql.android.api;

import java.io.Serializable;

/**
 * Asks for the users (name "updateUser") or departments ("updateDepartment") changed since
 * updateTime, starting sequenceId rows into the list.
 */
public class IncrementUpdateInput implements Serializable {
    private String name;
    private int sequenceId;
    private long updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
