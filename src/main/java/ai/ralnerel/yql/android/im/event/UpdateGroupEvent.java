package ai.ralnerel.yql.android.im.event;

/**
 * Posted when MQTT reports changed groups: the command, the update time and the notice id.
 */
public class UpdateGroupEvent {
    public String cmd;
    public String updateTime;
    public long noticeId;

    public UpdateGroupEvent(String cmd, String updateTime, long noticeId) {
        this.cmd = cmd;
        this.updateTime = updateTime;
        this.noticeId = noticeId;
    }
}
