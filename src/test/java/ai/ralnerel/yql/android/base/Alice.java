package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;

import android.app.Activity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The app-side account of the login, home and background tests, and what reaches it from others. */
public final class Alice {
    public static final String ID = "u1001";

    private Alice() {
    }

    /** Logs alice in and waits until the first sync after login is done and MQTT has subscribed to her topic. */
    public static <T extends Activity> T home() {
        T home = Apps.login("alice", "alice123");
        Services.waitFor("the first sync", () -> UserCache.isInitGroups() && UserCache.isInitEncryptionGroups()
                && !"0".equals(UserCache.getUpdateUserTime()) && Services.given("newMessage") && Services.given("newEncryptionMessage"));
        // subscribed once a command sent on her topic reaches MQTTService; one sent before that is lost
        long probe = System.currentTimeMillis() * 10;
        int[] turn = {0};
        Services.waitFor("alice's subscription", () -> {
            if (Services.commands.stream().anyMatch(i -> i.getLongExtra("key_notice_id", 0) >= probe)) {
                return true;
            }
            if (turn[0]++ % 10 == 0) {
                publish("{\"name\":\"newMessage\",\"clientId\":\"" + ID + "\",\"noticeId\":" + (probe + turn[0]) + "}");
            }
            return false;
        });
        return home;
    }

    /** A payload on alice's MQTT topic, as the server sends it. */
    public static void publish(String payload) {
        try {
            MqttClient client = new MqttClient("tcp://localhost:1883", "test-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("client");
            options.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            client.connect(options);
            client.publish(ID, payload.getBytes(StandardCharsets.UTF_8), 1, false);
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bob writes to alice: answers the message's id. */
    public static String messageFromBob() {
        String id = UUID.randomUUID().toString();
        Apps.rest("bob", "POST", "/api/v1/message", "{\"userId\":\"" + ID + "\",\"msgId\":\"" + id
                + "\",\"msgContentType\":101,\"content\":{\"text\":\"hello alice\"}}");
        return id;
    }

    /** The MQTT connection is up (subscribed). */
    public static boolean connected(Object event) {
        return event instanceof MQTTConnectEvent && ((MQTTConnectEvent) event).getStatus() == 0 && !((MQTTConnectEvent) event).isMessageList();
    }
}
