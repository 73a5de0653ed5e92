/*
 * Holds a single maximum sequence id, which reads as 0 until the setter runs.
 */
package ai.ralnerel.yql.android.im.model;

public class MaxSeqIdBean {
    private long maxSequenceId;

    public long getMaxSequenceId() {
        return maxSequenceId;
    }

    public void setMaxSequenceId(long maxSequenceId) {
        this.maxSequenceId = maxSequenceId;
    }
}
