package ai.ralnerel.yql;

import ai.ralnerel.yql.android.base.Services;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting while the app's background threads talk to the stand-in server, and
 * logging in through the login screen as a user does.
 */
public final class Apps {

    private Apps() {
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that an intent names. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity that an activity starts, and opens it. */
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /**
     * ButterKnife blocks clicks after one until a task on the main looper runs; Robolectric drops that task when
     * a test ends right after a click, which would leave every later click of the JVM ignored.
     */
    public static void clicksEnabled() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app on a fresh event bus, as a new process has it, types the account and password on the login screen and signs in; answers Home. */
    public static <T extends Activity> T login(String account, String password) {
        clicksEnabled();
        Services.freshEventBus();
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return next(login);
    }

    /**
     * Another user's call to the stand-in server, as that user's own phone would make it: logs in with
     * the seed password (account + "123") and sends the request; answers the JSON envelope.
     */
    public static JsonObject rest(String account, String method, String path, String json) {
        try {
            OkHttpClient client = new OkHttpClient();
            String base = "http://localhost:8080";
            MediaType type = MediaType.parse("application/json");
            Request login = new Request.Builder().url(base + "/api/v1/client/login").post(RequestBody.create(type,
                    "{\"account\":\"" + account + "\",\"password\":\"" + account + "123\",\"yqlVerCode\":5}")).build();
            String token;
            try (Response response = client.newCall(login).execute()) {
                token = response.header("Access Token");
            }
            Request request = new Request.Builder().url(base + path).header("Authorization", "Bearer " + token)
                    .method(method, json == null ? null : RequestBody.create(type, json)).build();
            try (Response response = client.newCall(request).execute()) {
                return JsonParser.parseString(response.body().string()).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
