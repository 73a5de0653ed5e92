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
        settled(ID);
        return home;
    }

    /** Waits until the first sync after the login of this account is done and MQTT has subscribed to its topic. */
    public static void settled(String userId) {
        Services.waitFor("the first sync", () -> UserCache.isInitGroups() && UserCache.isInitEncryptionGroups()
                && !"0".equals(UserCache.getUpdateUserTime()) && Services.given("newMessage") && Services.given("newEncryptionMessage"));
        // subscribed once a command sent on its topic reaches MQTTService; one sent before that is lost, and the
        // last one sent is awaited, so that none is still on its way afterwards
        long probe = System.currentTimeMillis() * 10;
        long[] sent = {0};
        int[] turn = {0};
        Services.waitFor("the subscription of " + userId, () -> {
            if (sent[0] != 0 && Services.commands.stream().anyMatch(i -> i.getLongExtra("key_notice_id", 0) == sent[0])) {
                return true;
            }
            if (turn[0]++ % 10 == 0) {
                sent[0] = probe + turn[0];
                publish(userId, "{\"name\":\"newMessage\",\"clientId\":\"" + userId + "\",\"noticeId\":" + sent[0] + "}");
            }
            return false;
        });
    }

    /** A payload on alice's MQTT topic, as the server sends it. */
    public static void publish(String payload) {
        publish(ID, payload);
    }

    private static void publish(String topic, String payload) {
        try {
            MqttClient client = new MqttClient("tcp://localhost:1883", "test-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("client");
            options.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            client.connect(options);
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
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
