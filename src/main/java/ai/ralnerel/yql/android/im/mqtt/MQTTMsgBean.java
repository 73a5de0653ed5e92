package ai.ralnerel.yql.android.im.mqtt;

import com.google.gson.JsonElement;

/**
 * One MQTT payload: {name, clientId, noticeId, value}. name is the command.
 */
public class MQTTMsgBean {
    private String name;
    private String clientId;
    private long noticeId;
    private JsonElement value;

    public String getName() {
        return name;
    }

    public String getClientId() {
        return clientId;
    }

    public long getNoticeId() {
        return noticeId;
    }

    /**
     * The value as JSON text through toString(); a value sent as a JSON string is unwrapped first.
     */
    public Object getValue() {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value;
    }
}
