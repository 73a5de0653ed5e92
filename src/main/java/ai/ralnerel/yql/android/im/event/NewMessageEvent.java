/*
 * Event object carrying a command string, an arbitrary value and a notice id in public mutable
 * fields.
 */
package ai.ralnerel.yql.android.im.event;

public class NewMessageEvent {

    public String cmd;
    public Object value;
    public long noticeId;

    public NewMessageEvent(String cmd, Object value, long noticeId) {
        this.cmd = cmd;
        this.value = value;
        this.noticeId = noticeId;
    }
}
