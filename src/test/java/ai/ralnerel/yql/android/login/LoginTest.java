/*
 * Robolectric tests of starting the app and logging in against a server on localhost: the first
 * screen, signing in, form errors, skipping the form when already logged in, the hidden
 * server-address dialog, update checks and the in-app download, and the forgotten-password screen.
 * find walks a view tree depth-first for a TextView with exactly the given text. signIn fills both
 * fields, clicks login and idles the main looper, so the click's queued work runs before the
 * caller asserts. Before each test, Services.freshEventBus is called.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.db.AppCache;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.home.HomeActivity;
import ai.ralnerel.yql.android.me.model.VersionUpdateBean;
import ai.ralnerel.yql.android.me.utils.VersionUpdateUtils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void freshEventBus() {
        Services.freshEventBus();
    }

    /** The view showing this text under a root, or null. */
    static View find(View root, String text) {
        // contentEquals compares the text as a CharSequence. The root is checked before its
        // children, so the first match in pre-order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The loop condition also does the type check: for a view that isn't a ViewGroup, the loop
        // ends at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing in the subtree has exactly this text.
        return null;
    }

    static void signIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Idling runs the main-thread work the click queued, such as a toast, before the caller
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsToTheLoginScreen() {
        Activity top = StartApp.launch();
        // With nobody logged in, launch ends on the login screen, which shows the app name.
        assertTrue(top instanceof LoginActivity);
        assertTrue(StartApp.texts(top.getWindow().getDecorView()).contains(top.getString(R.string.app_name)));
    }

    @Test
    public void logInWithAccountAndPassword() {
        Activity home = Apps.login("alice", "alice123");
        assertTrue(home instanceof HomeActivity);
        assertEquals("alice", UserCache.getUser().getUserName());
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsItsError() {
        Activity login = StartApp.launch();
        signIn(login, "alice", "");
        // The empty-password toast is checked right after signIn's idle. The wrong-password toast
        // carries the server's answer, so it is waited for.
        assertEquals(login.getString(R.string.empty_user_name_password_hint), ShadowToast.getTextOfLatestToast());
        signIn(login, "alice", "wrong");
        Apps.waitFor("the server's answer", () -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started and the user stays logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserCache.isLogin());
    }

    @Test
    public void loggedInUserSkipsTheForm() {
        Apps.login("alice", "alice123");
        // After a successful login, launching again goes straight to home.
        assertTrue(StartApp.launch() instanceof HomeActivity);
    }

    @Test
    public void heldHiddenViewSetsTheServerAddress() throws Exception {
        Activity login = StartApp.launch();
        View hidden = login.findViewById(R.id.hide_server_config_view);
        // RxJava's computation scheduler is routed to a TestScheduler, so the hold timer moves
        // only when the test moves this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        long t = SystemClock.uptimeMillis();
        // First press: down, then 9 s of test time before lifting.
        hidden.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(300);
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        hidden.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Two more seconds after the release make 11 s in all, past the 10 s that later shows the
        // dialog, yet none appears, so letting go early is what stops it.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        // An always-true wait, used only to let the main looper drain.
        Apps.waitFor("the main looper", () -> true);
        assertNull("let go early: no dialog", ShadowDialog.getLatestDialog());
        // Second press, held without lifting.
        hidden.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(300);
        // The handler is reset after the second press; the clock is then moved a full 10 s, after
        // which the server dialog is expected.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        Apps.waitFor("the server dialog", () -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        try {
            ((EditText) dialog.findViewById(R.id.server_address)).setText("localhost:8081");
            find(dialog, login.getString(R.string.confirm)).performClick();
            // Confirming host:port is expected to set the HTTP base URL with that port and the
            // MQTT host on port 1883.
            assertEquals("http://localhost:8081/", NetConstant.BASE_URL);
            assertEquals("tcp://localhost:1883", NetConstant.MQTT_SERVICE_HOST);
            signIn(login, "alice", "alice123");
            // With no server on port 8081, signing in ends in the network-exception toast.
            Apps.waitFor("no server there", () -> login.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The host is always put back, so later tests reach the usual server even if an
            // assertion above fails.
            NetConstant.setServerHost("localhost");
        }
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        // The installed versionCode is set to 4 before launch, so the server's version counts as
        // newer.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 4;
        Activity login = StartApp.launch();
        Apps.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, login.getString(R.string.update_title)));
        // The time of the update check is recorded.
        assertTrue(AppCache.getAppCheckUpdateTime() > 0);
        find(dialog, login.getString(R.string.confirm)).performClick();
        // Confirming opens an ACTION_VIEW intent and leaves login open.
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        assertFalse(login.isFinishing());
    }

    @Test
    public void inAppUpdateDownloadsAndOffersTheInstall() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String token;
        // Logs in directly over HTTP to get the token from the "Access Token" response header,
        // which the upload needs.
        try (Response r = http.newCall(new Request.Builder().url("http://localhost:8080/api/v1/client/login").post(RequestBody.create(
                MediaType.parse("application/json"), "{\"account\":\"kevin\",\"password\":\"kevin123\",\"yqlVerCode\":5}")).build()).execute()) {
            token = r.header("Access Token");
        }
        // A 4096-byte file of zeros named yql.apk is sent as a multipart form part named file.
        RequestBody apk = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "yql.apk", RequestBody.create(MediaType.parse("application/octet-stream"), new byte[4096])).build();
        JsonObject uploaded;
        try (Response r = http.newCall(new Request.Builder().url("http://localhost:8080/api/v1/file/upload")
                .header("Authorization", "Bearer " + token).post(apk).build()).execute()) {
            // The upload's obj.url becomes the last part of the download link below.
            uploaded = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("obj");
        }
        // The update bean is built by hand with verCode 6, so doUpdate can run without going
        // through an update check.
        VersionUpdateBean bean = new Gson().fromJson("{\"verCode\":6,\"verName\":\"1.0.6\",\"downloadUrl\":\"http://localhost:8080/api/v1/file/download/t/"
                + uploaded.get("url").getAsString() + "\"}", VersionUpdateBean.class);
        Activity login = StartApp.launch();
        VersionUpdateUtils.doUpdate(login, bean);
        // The start-download toast shows at once.
        assertEquals(login.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the notification with tag version_update and id 1 until its text says the download
        // finished and offers the install.
        Apps.waitFor("the install notice", () -> {
            Notification n = shadowOf(notifications).getNotification("version_update", 1);
            return n != null && login.getString(R.string.download_finished_install).equals(shadowOf(n).getContentText().toString());
        });
        // The install is offered as an ACTION_VIEW intent whose data ends in .apk.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith(".apk"));
    }

    @Test
    public void forgottenPasswordScreenSendsTheRequest() {
        Activity login = StartApp.launch();
        // start passes an email, which the new screen fills in.
        ForgetPasswordActivity.start(login, "nobody@example.com");
        Activity screen = Apps.next(login);
        assertEquals("nobody@example.com", ((EditText) screen.findViewById(R.id.et_account_email)).getText().toString());
        // With the account field empty, send only shows the account hint toast.
        screen.findViewById(R.id.btn_retrieve_password_send).performClick();
        assertEquals(screen.getString(R.string.retrieve_password_account_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_account)).setText("nobody");
        screen.findViewById(R.id.btn_retrieve_password_send).performClick();
        // An account that matches no email gets the server's error, and the button stays enabled.
        Apps.waitFor("the server's answer", () -> "no account with this email".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = screen.findViewById(R.id.btn_retrieve_password_send);
        assertTrue(send.isEnabled());
        // henry, whom no other test signs in, gets a new password: the button waits 60 s before a new request
        ((EditText) screen.findViewById(R.id.et_account)).setText("henry");
        ((EditText) screen.findViewById(R.id.et_account_email)).setText("henry@example.com");
        send.performClick();
        // A successful request disables the button while the countdown runs.
        Apps.waitFor("the countdown", () -> !send.isEnabled());
        // After 30 s of looper time, the label shows the resend text with 29 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(String.format(screen.getString(R.string.resend_with_seconds), 29), send.getText().toString());
        // 31 s more, 61 s in all, takes the 60 s countdown past its end: the button is enabled
        // again and shows the plain resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.resend), send.getText().toString());
    }
}
