package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Alice;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.contacts.Screens;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the chat tests share: bob's login, screens read by their texts, gestures, menus, dialogs, other users' calls. */
public final class Chats {
    private Chats() {
    }

    /**
     * Logs bob in; answers Home once the app has connected to MQTT, runs MQTTService, and its first sync and
     * subscription are through (a group made before then can be missed: the app only notes the time of a group
     * event that comes before its first group sync is stored, and MQTT drops one sent before it subscribes).
     */
    public static Activity login() {
        Activity home = Apps.login("bob", "bob123");
        Apps.waitFor("MQTTService started on connect", () -> frame(home) != null
                && Services.commands.stream().anyMatch(i -> !i.hasExtra("key_cmd")));
        Alice.settled("u1002");
        return home;
    }

    /** Runs the started services and lets the clock go on to the next frame (layout); answers the screen's root. */
    public static View frame(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Services.run();
        return activity.getWindow().getDecorView();
    }

    /** The first visible view under root showing the text ("abc*": starting with abc, "*abc": containing abc). */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            String t = String.valueOf(((TextView) root).getText());
            if (text.startsWith("*") ? t.contains(text.substring(1))
                    : text.endsWith("*") ? t.startsWith(text.substring(0, text.length() - 1)) : t.equals(text)) return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Apps.waitFor, telling on failure what the screen shows. */
    private static void until(Activity screen, String what, BooleanSupplier condition) {
        try {
            Apps.waitFor(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; " + screen.getClass().getSimpleName() + " shows "
                    + StartApp.texts(screen.getWindow().getDecorView()));
        }
    }

    /** Waits until a view with the text shows on the screen and answers it. */
    public static View await(Activity activity, String text) {
        View[] found = new View[1];
        until(activity, "\"" + text + "\"", () -> (found[0] = find(frame(activity), text)) != null);
        return found[0];
    }

    /** Scrolls a list through, as a user does, until a row shows the text; answers the text's view. */
    public static View scrollTo(Activity activity, ViewGroup list, String text) {
        View[] found = new View[1];
        int[] at = {0};
        until(activity, text + " in the list", () -> {
            frame(activity);
            if ((found[0] = find(list, text)) != null) return true;
            int count = list instanceof ListView ? ((ListView) list).getCount() : ((RecyclerView) list).getAdapter().getItemCount();
            at[0] = at[0] + 3 < count ? at[0] + 3 : 0;
            if (list instanceof ListView) ((ListView) list).setSelection(at[0]);
            else ((RecyclerView) list).scrollToPosition(at[0]);
            return false;
        });
        return found[0];
    }

    /** The conversation row with this name on Home's message tab. */
    public static View row(Activity home, String name) {
        View row = scrollTo(home, home.findViewById(R.id.group_list), name);
        while (row.getParent() != home.findViewById(R.id.group_list)) row = (View) row.getParent();
        return row;
    }

    /** Waits until the conversation's row shows the text (as in find). */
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

    /** Taps the title bar's action button at this index, once the screen has added it (some add theirs once loaded). */
    public static void action(Activity activity, int index) {
        Screens.titleAction(activity, R.id.title_bar, index);
    }

    /** Types text into the chat's input and taps send. */
    public static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static void touch(Activity activity, View view, long hold) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Holds a finger on the view's middle until its popup menu opens; again if the list moved under the finger. */
    public static void longPress(Activity activity, View view) {
        Object before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 3 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == before; i++) {
            frame(activity);
            touch(activity, view, ViewConfiguration.getLongPressTimeout() + 100);
        }
    }

    /** A tap on the view's middle, through the screen's touch dispatch. */
    public static void tap(Activity activity, View view) {
        touch(activity, view, 50);
    }

    /** The labels of the popup menu on screen. */
    public static List<String> menu() {
        return StartApp.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** Taps an entry of the popup menu on screen. */
    public static void pickMenu(String label) {
        Apps.waitFor("the menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
        assertNotNull("menu entry " + label + " in " + menu(), item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the latest dialog. */
    public static List<String> dialog() {
        return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps a button or sheet entry of the latest dialog. */
    public static void pickDialog(String label) {
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("dialog entry " + label + " in " + dialog(), item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast with this text. */
    public static void toast(Activity screen, int text) {
        Apps.waitFor(screen.getString(text), () -> screen.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the link (clickable span) over this part of a text view's text. */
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

    /** Another user's REST call with a JSON body of the given keys and values (none: no body). */
    public static JsonObject rest(String account, String method, String path, Object... keysAndValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return Apps.rest(account, method, path, body.isEmpty() ? null : new Gson().toJson(body));
    }

    /** The id of a group that the account sees, by name. */
    public static String groupId(String account, String name) {
        for (JsonElement g : Apps.rest(account, "GET", "/api/v1/group", null).getAsJsonArray("results")) {
            if (name.equals(g.getAsJsonObject().get("groupName").getAsString())) return g.getAsJsonObject().get("groupId").getAsString();
        }
        throw new AssertionError("no group " + name + " for " + account);
    }

    /** Another user's text message to a group; answers the server's envelope. */
    public static JsonObject say(String account, String groupId, String text) {
        return rest(account, "POST", "/api/v1/message", "msgId", account + System.nanoTime(), "groupId", groupId,
                "msgContentType", 101, "content", Map.of("text", text));
    }

    /** A new group that carol makes with bob (and the users given); answers its id. */
    public static String newGroup(String name, String... more) {
        List<String> ids = new java.util.ArrayList<>(List.of("u1002"));
        ids.addAll(List.of(more));
        return rest("carol", "POST", "/api/v1/group", "groupName", name, "userIds", ids).getAsJsonObject("obj").get("groupId").getAsString();
    }
}
