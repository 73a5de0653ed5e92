/*
 * Runs the app under Robolectric against a local server and MQTT broker and checks its background
 * work. The tests cover: login opening the database and connecting MQTT; messages, groups and
 * users synced into the stores; commands on the user's topic reaching MQTTService; the content
 * provider; locale and network broadcasts; notifications; token renewal; and message encryption.
 * Most tests log alice in through Alice.home or Apps.login, then make a change as another user
 * through Apps.rest. They then poll the stores with Services.waitFor until the change shows,
 * because syncing happens on background threads.
 */
package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.encryption.AESEncryption;
import ai.ralnerel.yql.android.base.encryption.EncryptionResult;
import ai.ralnerel.yql.android.base.event.NetworkChangeEvent;
import ai.ralnerel.yql.android.base.store.SPUtils;
import ai.ralnerel.yql.android.base.store.TokenStore;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.base.utils.NetworkUtils;
import ai.ralnerel.yql.android.base.utils.NotificationUtils;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.home.HomeActivity;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.MessageDecryptUtils;
import ai.ralnerel.yql.android.im.mqtt.IConnectStatus;
import ai.ralnerel.yql.android.im.mqtt.MqttHelper;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.login.LoginActivity;
import ai.ralnerel.yql.android.me.SystemSettingsActivity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    static final String ALICE = Alice.ID;

    @Before
    public void freshEventBus() {
        // Runs before each test, so each test gets a new bus, as a new process would, and
        // listeners from an earlier test cannot see its events.
        Services.freshEventBus();
    }

    /** Whether MQTTService was given a command with this notice id. */
    static boolean noticed(long noticeId) {
        // The notice id travels as a long extra, and 0 is what an intent without one reports, so
        // every id used here must be non-zero.
        return Services.commands.stream().anyMatch(i -> i.getLongExtra("key_notice_id", 0) == noticeId);
    }

    @Test
    public void newMessageIsSyncedAndStored() {
        Alice.home();
        String id = Alice.messageFromBob();
        // The message arrives through a push and a sync in the background, so the store is polled
        // instead of read at once.
        Services.waitFor("the message", () -> MessageStoreHelper.getMessage(id) != null);
        Message message = MessageStoreHelper.getMessage(id);
        assertEquals("u1002", message.getFromId());
        assertEquals(id, MessageStoreHelper.getLastMessage(message.getGroupId()).getMsgId());
        // The stored sequence id must have advanced at least as far as this message's own.
        assertTrue(UserCache.getSeqId(false) >= message.getSequenceId());
    }

    @Test
    public void startWithACachedUserOpensTheSession() {
        Apps.login("alice", "alice123");
        Services.waitFor("the session", () -> Services.isRunning(MQTTService.class));
        // a new start of the process: what it keeps in memory is gone, the stored user stays
        IMManager.getClient().disconnect();
        // Clearing the user id and the cached "me" imitates a killed process. onCreate must then
        // restore alice from the stored user alone.
        BaseModule.setUserId(null);
        ReflectionHelpers.setStaticField(UserCache.class, "me", null);
        // Listening starts before onCreate, so the connect event that onCreate triggers is not
        // missed.
        Events events = Events.listen();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(ALICE, BaseModule.getUserId());
        // Alice::connected accepts only a status-0 connect event that is not a message-list one.
        Services.waitFor("mqtt after the start", () -> events.any(Alice::connected));
        events.stop();
    }

    @Test
    public void loginOpensTheUsersDatabaseAndConnectsMqtt() {
        Apps.login("alice", "alice123");
        Services.waitFor("MQTTService", () -> Services.isRunning(MQTTService.class));
        assertTrue(StoreManager.getInstance().getDb().isOpen());
        assertEquals("alice", UserStoreHelper.getUser(ALICE).getUserName());
    }

    @Test
    public void mqttCommandsReachMqttService() throws Exception {
        Alice.home();
        // The current time in milliseconds times ten gives ids that grow with each run, so
        // commands from an earlier run cannot match n, n+1 or n+2.
        long n = System.currentTimeMillis() * 10;
        // Three commands are sent: one for another client id, one with an unknown name, and the
        // one that should pass. Waiting for the last and then checking the first two shows those
        // two were dropped, not merely late.
        Alice.publish("{\"name\":\"newMessage\",\"clientId\":\"u1009\",\"noticeId\":" + n + "}");
        Alice.publish("{\"name\":\"noSuchCommand\",\"clientId\":\"" + ALICE + "\",\"noticeId\":" + (n + 1) + "}");
        Alice.publish("{\"name\":\"newMessage\",\"clientId\":\"" + ALICE + "\",\"noticeId\":" + (n + 2) + "}");
        Services.waitFor("the command", () -> noticed(n + 2));
        assertFalse(noticed(n) || noticed(n + 1));
    }

    @Test
    public void changedGroupIsSyncedAndStored() {
        Alice.home();
        // The random suffix keeps this group's name from matching groups left on the server by
        // earlier runs.
        String name = "S5 " + UUID.randomUUID();
        JsonObject group = Apps.rest("kevin", "POST", "/api/v1/group", "{\"userIds\":[\"" + ALICE + "\"],\"groupName\":\"" + name + "\"}");
        String groupId = group.getAsJsonObject("obj").get("groupId").getAsString();
        // Waiting for the creation first makes the rename an update of a stored group rather than
        // its first sync.
        Services.waitFor("the new group", () -> GroupStoreHelper.getGroup(groupId) != null);
        Apps.rest("kevin", "PUT", "/api/v1/group", "{\"groupId\":\"" + groupId + "\",\"groupName\":\"" + name + " renamed\"}");
        Services.waitFor("the new name", () -> (name + " renamed").equals(GroupStoreHelper.getGroup(groupId).getGroupName()));
    }

    @Test
    public void changedUsersAndDepartmentsAreSyncedOnEnteringHome() {
        String status = "S6 " + UUID.randomUUID();
        // kevin changes his own profile before alice logs in, so the new status can only arrive
        // through the sync that entering home runs. The wait reads kevin as u1011.
        Apps.rest("kevin", "PUT", "/api/v1/user/profile", "{\"path\":\"/statusDescription\",\"value\":\"" + status + "\"}");
        Apps.login("alice", "alice123");
        // An update time of "0" means that sync has not finished, so the wait also needs both
        // times to have changed from "0".
        Services.waitFor("users and departments", () -> UserStoreHelper.getUser("u1011") != null
                && status.equals(UserStoreHelper.getUser("u1011").getStatusDescription())
                && DepartmentStoreHelper.getDepartmentById("d110") != null
                && !"0".equals(UserCache.getUpdateDepartmentTime()) && !"0".equals(UserCache.getUpdateUserTime()));
    }

    @Test
    public void encryptedReadReceiptIsStored() {
        Alice.home();
        String id = UUID.randomUUID().toString();
        // The content "x" with secret id "k" need not decrypt. The test only needs the message,
        // and with it its group, to be stored.
        Apps.rest("kevin", "POST", "/api/app/encryption/v1/message", "{\"userId\":\"" + ALICE + "\",\"msgId\":\"" + id
                + "\",\"msgContentType\":101,\"secretId\":\"k\",\"content\":\"x\"}");
        Services.waitFor("the encrypted chat", () -> MessageStoreHelper.getMessage(id) != null);
        String groupId = MessageStoreHelper.getMessage(id).getGroupId();
        long seq = MessageStoreHelper.getMessage(id).getSequenceId();
        Apps.rest("kevin", "POST", "/api/app/encryption/v1/message/reader", "{\"groupId\":\"" + groupId + "\",\"sequenceId\":" + seq + "}");
        // The receipt is stored as the group's highest read sequence id, so it must equal this
        // message's sequence id.
        Services.waitFor("the receipt", () -> GroupStoreHelper.getGroup(groupId).getReadStatusMaxSeqId() == seq);
    }

    @Test
    public void fullResyncFetchesChangedUsers() {
        HomeActivity home = Alice.home();
        String status = "S8 " + UUID.randomUUID();
        Apps.rest("kevin", "PUT", "/api/v1/user/profile", "{\"path\":\"/statusDescription\",\"value\":\"" + status + "\"}");
        // refreshData asks for a full resync. Besides the changed user, the test checks that the
        // command localUpdateAll was given.
        home.refreshData();
        Services.waitFor("the changed user", () -> status.equals(UserStoreHelper.getUser("u1011").getStatusDescription()));
        assertTrue(Services.given("localUpdateAll"));
    }

    @Test
    public void providerServesTheGroupTableAndNotifies() {
        Alice.home();
        Context context = RuntimeEnvironment.getApplication();
        List<Uri> changes = new ArrayList<>();
        // Passing true also delivers changes on row uris under the group uri. onChange runs on the
        // main looper, which Apps.waitFor idles.
        context.getContentResolver().registerContentObserver(YQLProvider.GROUP_CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues values = new ContentValues();
        String groupId = "s9-" + UUID.randomUUID();
        values.put("group_id", groupId);
        values.put("group_name", "S9");
        // insert returns the new row's uri, or null if the row was not added.
        assertNotNull(context.getContentResolver().insert(YQLProvider.GROUP_CONTENT_URI, values));
        values.put("group_name", "S9 changed");
        assertEquals(1, context.getContentResolver().update(YQLProvider.GROUP_CONTENT_URI, values, "group_id = ?", new String[]{groupId}));
        try (Cursor cursor = context.getContentResolver().query(YQLProvider.GROUP_CONTENT_URI, null, "group_id = ?", new String[]{groupId}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("S9 changed", cursor.getString(cursor.getColumnIndex("group_name")));
        }
        assertEquals(1, context.getContentResolver().delete(YQLProvider.GROUP_CONTENT_URI, "group_id = ?", new String[]{groupId}));
        // Insert, update and delete each notify, so at least three changes are expected.
        Apps.waitFor("the notices", () -> changes.size() >= 3);
    }

    @Test
    public void systemLanguageChangeIsFollowedUnlessOneIsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        // The default locale is shared by the whole process, so it is restored in finally for the
        // tests that follow.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            Apps.waitFor("the locale", () -> Locale.GERMANY.equals(context.getResources().getConfiguration().getLocales().get(0)));
            // With a language chosen under sp_languages, a later system change must leave the
            // app's locale as it was.
            SPUtils.put("sp_languages", 2);
            Locale.setDefault(Locale.FRANCE);
            context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // A condition that holds at once just idles the main looper, so the broadcast is
            // handled before the check.
            Apps.waitFor("the broadcast", () -> true);
            assertEquals(Locale.GERMANY, context.getResources().getConfiguration().getLocales().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void networkChangeIsNoticedOnHome() {
        Apps.login("alice", "alice123");
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Events events = Events.listen();
        // The shadow reports a disconnected Wi-Fi network, and the broadcast then makes the app
        // read it again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Apps.waitFor("the event", () -> events.any(e -> e instanceof NetworkChangeEvent));
        events.stop();
        assertFalse(NetworkUtils.isIsNetworkAvailable());
    }

    @Test
    public void exitBroadcastClosesEveryScreen() {
        Activity home = Apps.login("alice", "alice123");
        Activity settings = Apps.open(new Intent(home, SystemSettingsActivity.class));
        home.sendBroadcast(new Intent(home.getPackageName() + ".ExitListenerReceiver").putExtra("all_exit", true));
        // Both the home screen and the settings screen must be finishing, so the receiver acts on
        // every open screen, not only the one on top.
        Apps.waitFor("all closed", () -> home.isFinishing() && settings.isFinishing());
    }

    @Test
    public void messageNotificationOpensTheChat() {
        Alice.home();
        String id = Alice.messageFromBob();
        Services.waitFor("the message", () -> MessageStoreHelper.getMessage(id) != null);
        Message message = MessageStoreHelper.getMessage(id);
        Group group = GroupStoreHelper.getGroup(message.getGroupId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // While this group is marked as the open chat, no notification may appear. Clearing the
        // mark lets the same message notify.
        UserCache.setCurrentGroupId(group.getGroupId());
        NotificationUtils.getInstance().showMessageNotification(group, message);
        // Notifications are keyed by the hashCode of the group id, so each group has at most one
        // notice.
        assertNull("chat open: no notice", shadowOf(manager).getNotification(group.getGroupId().hashCode()));
        UserCache.setCurrentGroupId(null);
        NotificationUtils.getInstance().showMessageNotification(group, message);
        Notification notice = shadowOf(manager).getNotification(group.getGroupId().hashCode());
        assertEquals(group.getGroupName(), shadowOf(notice).getContentTitle().toString());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(group.getGroupId(), tap.getStringExtra("key_group_id"));
        // Channel "1" must exist, because on Android 8 and later a notification without a channel
        // is not shown.
        assertNotNull(manager.getNotificationChannel("1"));
    }

    @Test
    public void expiredTokenIsRenewedAndFailedRenewalKicksOut() {
        Activity home = Alice.home();
        // An unknown access token makes the call fail. The client must renew the token with the
        // refresh token and retry, so the call succeeds and the stored token changes.
        TokenStore.storeAccessToken("expired");
        assertTrue(ApiService.getUserService().getUserEnterprise().blockingFirst().isSuccess());
        assertNotEquals("expired", TokenStore.getAccessToken());
        TokenStore.storeAccessToken("expired");
        // With both tokens bad, renewal fails. The app must then log out and start LoginActivity
        // from the current screen.
        TokenStore.storeRefreshToken("expired");
        try {
            ApiService.getUserService().getUserEnterprise().blockingFirst();
        } catch (RuntimeException e) {
            // the call fails: the session is gone
        }
        Apps.waitFor("the login screen", () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(UserCache.isLogin());
    }

    @Test
    public void messageContentIsEncryptedAndDecrypted() {
        Alice.home();
        EncryptionResult secret = AESEncryption.getInstance().encrypt("{\"text\":\"S18 secret\"}");
        assertFalse(secret.getResult().contains("S18"));
        Message message = new Message();
        message.setMsgContentType(101);
        message.setSecretId(secret.getKeyId());
        message.setContent(secret.getResult());
        // decryptMessage works on the message in place. An unknown secret id must produce the
        // decrypt-error text, not an exception.
        MessageDecryptUtils.decryptMessage(message);
        assertEquals("S18 secret", message.getDisplayContent());
        message.setSecretId("unknown-key");
        // The content is set again because the first decrypt replaced it.
        message.setContent(secret.getResult());
        MessageDecryptUtils.decryptMessage(message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_decrypted_error), message.getDisplayContent());
    }

    @Test
    public void disconnectedClientGetsNoCommands() throws Exception {
        Alice.home();
        IMManager.getClient().disconnect();
        long n = System.currentTimeMillis() * 10;
        Alice.publish("{\"name\":\"newMessage\",\"clientId\":\"" + ALICE + "\",\"noticeId\":" + n + "}");
        // The absence of a command cannot be awaited, so the test waits a fixed 1.5 s before
        // checking.
        long end = System.currentTimeMillis() + 1500;
        Services.waitFor("a while", () -> System.currentTimeMillis() > end);
        assertFalse(noticed(n));
    }

    @Test
    public void mqttHelperConnectsSubscribesAndPublishes() {
        Application app = RuntimeEnvironment.getApplication();
        // The topic is read back from the same setting, so a random device id keeps this run's
        // messages apart from other runs.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
        // the Paho service, bound as Android binds it
        MqttService paho = Robolectric.buildService(MqttService.class).create().get();
        // Robolectric hands this binder to any bind to MqttService, so the helper talks to a real
        // Paho service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), paho.onBind(new Intent()));
        MqttHelper helper = MqttHelper.getInstance();
        // the code names a placeholder server and login: the stand-in's here
        ReflectionHelpers.setField(helper, "host", "tcp://localhost:1883");
        ReflectionHelpers.setField(helper, "userName", "client");
        helper.init(app);
        List<String> heard = new CopyOnWriteArrayList<>();
        helper.addIConnectStatus("test", new IConnectStatus() {
            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onConnecting() {
                heard.add("connecting");
            }

            @Override
            public void onConnectError() {
                heard.add("error");
            }
        });
        helper.addIMessageArrived("test", (topic, message) -> heard.add("message on " + topic + ": " + message));
        helper.connect();
        Services.waitFor("connected", () -> helper.getStatus() == MqttHelper.ConnectStatus.Connected);
        // The helper subscribes to the device id, so a message published there is delivered back
        // to it.
        String topic = Settings.System.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        Message message = new Message();
        message.setMsgId("S20-" + UUID.randomUUID());
        helper.publish(topic, message);
        // The message must come back serialized as JSON and carry its msgId.
        Services.waitFor("the message back", () -> heard.stream().anyMatch(h -> h.startsWith("message on " + topic + ": {")
                && h.contains("\"msgId\":\"" + message.getMsgId() + "\"")));
        // The first two status callbacks must be connecting and then connected, in that order.
        assertEquals(List.of("connecting", "connected"), heard.subList(0, 2));
    }

    @Test
    public void batteryOptimisationRequestOpensTheSystemScreen() {
        HomeActivity home = Apps.login("alice", "alice123");
        // The request must carry this app's package as its data uri.
        home.requestIgnoreBatteryOptimizations();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + home.getPackageName(), request.getDataString());
    }
}
