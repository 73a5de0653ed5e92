/*
 * Tests the app's push handling under Robolectric. It covers when JPush is stopped or running as
 * activities pause and resume, how a new HMS token reaches the server, and how an HMS message
 * leads to a sync and a launcher badge. Before each test, freshStart resets the event bus and
 * PushUtils' static push choice. huawei() then sets Build.MANUFACTURER and re-runs RomUtils.init,
 * so the next choice sees that maker. Launcher is registered as a content provider under the
 * launcher settings authority so the badge number the app sends can be read back.
 */
package ai.ralnerel.yql.android.push;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Alice;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.push.hwpush.HWMessageService;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.huawei.hms.push.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The Huawei launcher's badge provider: keeps the last badge number the app set. */
    public static class Launcher extends ContentProvider {
        /**
         * -1 means no badge has been set. The field is static, so it keeps the last value across
         * tests in this JVM. It is volatile because the badge may be written on a worker thread.
         */
        static volatile int badge = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge calls are recorded; any other method is ignored. If the key is
            // absent, Bundle.getInt gives 0.
            if ("change_badge".equals(method)) {
                badge = extras.getInt("badgenumber");
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The remaining operations are unused by these tests; they answer null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void freshStart() {
        // what lives as long as the JVM: the bus and the push service chosen at the first use
        Services.freshEventBus();
        // With the field null, PushUtils picks its service again on next use, so a manufacturer
        // set by huawei() takes effect.
        ReflectionHelpers.setStaticField(PushUtils.class, "push", null);
    }

    /** A Huawei phone: HMS push. */
    static void huawei() {
        // MANUFACTURER is a static final field, so it is set through reflection.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        // Called after the field is changed so that it reads the new value.
        RomUtils.init();
    }

    @Test
    public void pushRunsOnlyWhileTheAppIsInTheBackground() {
        Context context = RuntimeEnvironment.getApplication();
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.account_edit)).setText("alice");
        ((EditText) login.findViewById(R.id.password_edit)).setText("alice123");
        login.findViewById(R.id.login_button).performClick();
        Activity home = Apps.next(login);
        // The lifecycle is moved by hand. Pausing only the login screen, while home is on screen,
        // must leave push stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        Apps.waitFor("push off while on screen", () -> JPushInterface.isPushStopped(context));
        // Pausing home as well puts the whole app in the background, and push must start.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Apps.waitFor("push on in the background", () -> !JPushInterface.isPushStopped(context));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Apps.waitFor("push off again", () -> JPushInterface.isPushStopped(context));
    }

    @Test
    public void newPushTokenIsSentToTheServer() throws Exception {
        huawei();
        Apps.login("alice", "alice123");
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpClient client = HttpClient.newHttpClient();
        // Port 0 lets the system pick a free port, which is read back below to point the app at
        // the recorder.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        recorder.createContext("/", exchange -> {
            // records the call and passes it on to the stand-in server
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Each record is the path, a space, then the body. The check below matches on that
            // shape.
            sent.add(exchange.getRequestURI().getPath() + " " + new String(body));
            try {
                // Forwards with the same path and query and the caller's Authorization header,
                // always as POST with a JSON content type.
                HttpResponse<byte[]> answer = client.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + exchange.getRequestURI()))
                        .header("Authorization", exchange.getRequestHeaders().getFirst("Authorization"))
                        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(),
                        HttpResponse.BodyHandlers.ofByteArray());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // Passes the upstream status and body length through, so the app sees the real
                // answer.
                exchange.sendResponseHeaders(answer.statusCode(), answer.body().length);
                exchange.getResponseBody().write(answer.body());
            } catch (InterruptedException e) {
                // -1 sends the status with no body.
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        recorder.start();
        try {
            // Points the app at the recorder. The finally block sets the host back even if the
            // wait fails.
            NetConstant.setServerHost("localhost:" + recorder.getAddress().getPort());
            // Calls onNewToken directly on a created service, as HMS would on a new token.
            Robolectric.buildService(HWMessageService.class).create().get().onNewToken("token-1");
            // The trailing space matches the separator the recorder writes, so only that exact
            // path counts.
            Apps.waitFor("the token at the server", () -> sent.stream().anyMatch(s -> s.startsWith("/api/v1/client/device ")));
        } finally {
            NetConstant.setServerHost("localhost");
            recorder.stop(0);
        }
        String call = sent.stream().filter(s -> s.startsWith("/api/v1/client/device ")).findFirst().get();
        // The JSON body must carry the new token and name the push channel.
        assertTrue(call, call.contains("\"token\":\"token-1\"") && call.contains("\"pns\":\"huawei\""));
    }

    @Test
    public void pushMessageSyncsAndSetsTheBadge() throws Exception {
        huawei();
        // Registers Launcher under the authority the app's badge call targets.
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        Alice.home();
        // With the IM client disconnected, bob's message cannot arrive over the live connection.
        // Finding it below shows the push-driven sync fetched it.
        IMManager.getClient().disconnect();
        String id = Alice.messageFromBob();
        HWMessageService service = Robolectric.buildService(HWMessageService.class).create().get();
        // HMS hands the push over on a worker thread; the badge counts the message that it brought.
        Thread push = new Thread(() -> service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification(1))));
        push.start();
        // join waits until onMessageReceived returns, so the checks see whatever it did on that
        // thread.
        push.join();
        assertNotNull(MessageStoreHelper.getMessage(id));
        // Adds both unread counts given by getUnReadCount, for false and for true.
        int unread = GroupStoreHelper.getUnReadCount(false) + GroupStoreHelper.getUnReadCount(true);
        assertTrue(unread > 0);
        // The badge must equal that total exactly, not merely be positive.
        assertEquals(unread, Launcher.badge);
    }
}
