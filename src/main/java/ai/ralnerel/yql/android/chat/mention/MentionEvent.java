/*
 * Holds a single public int, start, given at construction.
 */
package ai.ralnerel.yql.android.chat.mention;

public class MentionEvent {
    public int start;

    public MentionEvent(int start) {
        this.start = start;
    }
}
