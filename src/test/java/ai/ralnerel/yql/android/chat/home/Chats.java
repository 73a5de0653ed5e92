package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.MQTTService;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the chat tests share: bob's login, rows found by their text, long presses, menus, sheets and other users' sends. */
public final class Chats {
    private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application app;
    /** Whether MQTTService got its plain start, which the app sends once MQTT has connected. */
    private static boolean connected;

    private Chats() {
    }

    /** Robolectric only records startService: this hands each start on to its one running service, as Android does. */
    public static void runServices() {
        if (app != RuntimeEnvironment.getApplication()) {
            running.values().forEach(ServiceController::destroy);
            running.clear();
            connected = false;
            app = RuntimeEnvironment.getApplication();
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                connected |= cls == MQTTService.class && !intent.hasExtra("key_cmd");
                running.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create()).withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs bob in and waits until the app is connected to MQTT and its MQTTService runs; answers Home. */
    public static Activity login() {
        // EventBus is one per JVM: a main-thread delivery that the previous test's looper dropped would hold back
        // every later event posted from a background thread (MQTT), so each test starts with a fresh bus, as a
        // fresh process does.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Activity home = Apps.login("bob", "bob123");
        Apps.waitFor("MQTTService started on connect", () -> frame(home) != null && connected);
        return home;
    }

    /** Runs the services the app started and lets the clock run on to the next frame, so that the screen lays itself out; answers its root. */
    public static View frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        runServices();
        return activity.getWindow().getDecorView();
    }

    /** The first visible view under root whose text is the given text ("abc*": starts with abc, "*abc": contains abc). */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            String t = String.valueOf(((TextView) root).getText());
            if (text.startsWith("*") ? t.contains(text.substring(1))
                    : text.endsWith("*") ? t.startsWith(text.substring(0, text.length() - 1)) : t.equals(text)) return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits until a view with the text shows on the activity's screen and answers it. */
    public static View await(Activity activity, String text) {
        View[] found = new View[1];
        try {
            Apps.waitFor("\"" + text + "\"", () -> (found[0] = find(frame(activity), text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ", which shows "
                    + StartApp.texts(activity.getWindow().getDecorView()));
        }
        return found[0];
    }

    /** The conversation row with this name on Home's message tab, scrolling the list through as a user does until it shows. */
    public static View row(Activity home, String name) {
        ListView list = home.findViewById(R.id.group_list);
        View[] title = new View[1];
        int[] at = {0};
        try {
            Apps.waitFor("row " + name, () -> {
                frame(home);
                if ((title[0] = find(list, name)) != null) return true;
                at[0] = at[0] + Math.max(1, list.getChildCount() - 1) < list.getCount() ? at[0] + Math.max(1, list.getChildCount() - 1) : 0;
                list.setSelection(at[0]);
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; Home's list holds " + list.getCount() + " and shows "
                    + StartApp.texts(home.getWindow().getDecorView()));
        }
        View row = title[0];
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Waits until the conversation row with this name shows the text (its last message, "*" as in find). */
    public static void rowShows(Activity home, String name, String text) {
        Apps.waitFor(name + " showing " + text, () -> find(row(home, name), text) != null);
    }

    /** Taps the conversation with this name on Home and answers the chat screen. */
    public static ChatActivity open(Activity home, String name) {
        row(home, name).performClick();
        ChatActivity chat = Apps.next(home);
        await(chat, name + "*");
        // The screen scrolls to its end a moment after the messages load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return chat;
    }

    /** Scrolls a list through, as a user does, until a row with the text shows; answers the text's view. */
    public static View scrollTo(Activity activity, RecyclerView list, String text) {
        View[] found = new View[1];
        int[] at = {0};
        try {
            Apps.waitFor(text + " in the list", () -> {
                frame(activity);
                if ((found[0] = find(list, text)) != null) return true;
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                at[0] = at[0] + 3 < count ? at[0] + 3 : 0;
                list.scrollToPosition(at[0]);
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + StartApp.texts(activity.getWindow().getDecorView()));
        }
        return found[0];
    }

    /** Taps the title bar's action button at this index (from the left). */
    public static void action(Activity activity, int index) {
        ((ViewGroup) ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView()).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the chat's input and taps send. */
    public static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** Holds a finger on the view's middle until the long press fires, as a user does. */
    public static void longPress(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the view's middle, through the screen's touch dispatch. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The labels of the popup menu on screen. */
    public static List<String> menu() {
        return StartApp.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** Taps an entry of the popup menu on screen. */
    public static void pickMenu(String label) {
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
        assertNotNull("menu entry " + label + " in " + menu(), item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button or sheet entry of the latest dialog. */
    public static void pickDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        View item = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("dialog entry " + label + " in " + StartApp.texts(dialog.getWindow().getDecorView()), item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link (clickable span) over the given part of a text view's text. */
    public static void clickSpan(TextView view, String part) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(part)) {
                span.onClick(view);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no link over " + part + " in " + text);
    }

    /** The id of a group that the account sees, by name. */
    public static String groupId(String account, String name) {
        for (JsonElement g : Apps.rest(account, "GET", "/api/v1/group", null).getAsJsonArray("results")) {
            if (name.equals(g.getAsJsonObject().get("groupName").getAsString())) return g.getAsJsonObject().get("groupId").getAsString();
        }
        throw new AssertionError("no group " + name + " for " + account);
    }

    /** Another user's text message to a group. */
    public static JsonObject say(String account, String groupId, String text) {
        return Apps.rest(account, "POST", "/api/v1/message", "{\"msgId\":\"" + account + System.nanoTime()
                + "\",\"groupId\":\"" + groupId + "\",\"msgContentType\":101,\"content\":{\"text\":\"" + text + "\"}}");
    }

    /** A new group that carol makes with bob (and the other user ids given); answers its id. */
    public static String newGroup(String name, String... more) {
        StringBuilder ids = new StringBuilder("\"u1002\"");
        for (String id : more) ids.append(",\"").append(id).append('"');
        return Apps.rest("carol", "POST", "/api/v1/group", "{\"groupName\":\"" + name + "\",\"userIds\":[" + ids + "]}")
                .getAsJsonObject("obj").get("groupId").getAsString();
    }
}
