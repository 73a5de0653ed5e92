package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;

import android.app.Activity;

import java.util.UUID;

/** The app-side account of the login, home and background tests, and what reaches it from others. */
public final class Alice {
    public static final String ID = "u1001";

    private Alice() {
    }

    /** Logs alice in and waits until the first sync after login is done. */
    public static <T extends Activity> T home() {
        T home = Apps.login("alice", "alice123");
        Services.waitFor("the first sync", () -> UserCache.isInitGroups() && UserCache.isInitEncryptionGroups()
                && !"0".equals(UserCache.getUpdateUserTime()) && Services.given("newMessage") && Services.given("newEncryptionMessage"));
        return home;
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
