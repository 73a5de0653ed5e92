package ai.ralnerel.yql.android.base.event;

/**
 * An MQTT command for MQTTService: cmd is the command name (newMessage, updateGroup ...), with the
 * notice id and the update time it came with.
 */
public class MQTTEvent {
    public String cmd;
    public String updateTime;
    public long noticeId;

    public MQTTEvent(String cmd, String updateTime, long noticeId) {
        this.cmd = cmd;
        this.updateTime = updateTime;
        this.noticeId = noticeId;
    }
}
