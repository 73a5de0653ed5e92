package com.ralnerel.ai.android.collection;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Favourites test helpers: other users' messages to kevin, kevin's favourites on the server, taps. */
public final class Favs {
    public static final String KEVIN = "u1011";

    /** Rx tasks scheduled since the favourites were opened and not yet run through (loads, sorting, hand-back to the main thread). */
    private static final java.util.Set<Runnable> scheduled = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private Favs() {
    }

    /** A unique text for this run. */
    public static String unique(String what) {
        return what + " " + Long.toString(System.nanoTime(), 36);
    }

    /** A message from ivan to kevin; answers the stored message. */
    public static JsonObject send(int type, String content) {
        JsonObject r = Apps.rest("ivan", "POST", "/api/v1/message",
                "{\"userId\":\"" + KEVIN + "\",\"msgContentType\":" + type + ",\"content\":" + content + "}");
        return r.getAsJsonObject("obj").getAsJsonObject("message");
    }

    /** Ivan sends kevin a text, kevin collects it on the server; answers the message. */
    public static JsonObject collectedText(String text) {
        JsonObject m = send(101, "{\"text\":\"" + text + "\"}");
        collect(m);
        return m;
    }

    public static void collect(JsonObject message) {
        Apps.rest("kevin", "POST", "/api/app/favorite/v1/collection/message",
                "{\"msgIds\":[\"" + message.get("msgId").getAsString() + "\"]}");
    }

    /** A group of ivan's with kevin (and judy) that kevin collects on the server; answers its id. */
    public static String collectedGroup(String name) {
        String id = Apps.rest("ivan", "POST", "/api/v1/group", "{\"groupName\":\"" + name + "\",\"userIds\":[\"" + KEVIN
                + "\",\"u1010\"]}").getAsJsonObject("obj").get("groupId").getAsString();
        Apps.rest("kevin", "POST", "/api/app/favorite/v1/collection", "{\"collectionType\":104,\"collectionId\":\"" + id
                + "\",\"content\":{\"groupName\":\"" + name + "\"}}");
        return id;
    }

    /** Kevin's favourites of some types on the server, newest first. */
    public static com.google.gson.JsonArray favourites(String types) {
        return Apps.rest("kevin", "POST", "/api/app/favorite/v1/collection/favorites",
                "{\"collectionType\":[" + types + "],\"sequenceId\":0,\"sortOrder\":1,\"perPage\":100}").getAsJsonArray("results");
    }

    /** Taps the item with this text in the latest dialog (action sheet). */
    public static void chooseInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
        settle();
    }

    /** Taps the item with this text in the latest popup (float menu). */
    public static void chooseInPopup(String text) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(popup.getContentView(), text).performClick();
        settle();
    }

    /** Taps a title bar's action button (the i-th from the left). */
    public static void action(View titleBar, int i) {
        ((ViewGroup) ((ai.ralnerel.yql.android.base.ui.TitleBar) titleBar).getRightView()).getChildAt(i).performClick();
        settle();
    }

    /** Ivan uploads a file; answers the upload result (url, fileName, ext, fileSize...). */
    public static JsonObject upload(String name, byte[] data) {
        try {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
            String base = "http://localhost:8080";
            okhttp3.MediaType json = okhttp3.MediaType.parse("application/json");
            String token;
            try (okhttp3.Response r = client.newCall(new okhttp3.Request.Builder().url(base + "/api/v1/client/login").post(okhttp3.RequestBody.create(json,
                    "{\"account\":\"ivan\",\"password\":\"ivan123\",\"yqlVerCode\":5}")).build()).execute()) {
                token = r.header("Access Token");
            }
            okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("file", name,
                    okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), data)).build();
            try (okhttp3.Response r = client.newCall(new okhttp3.Request.Builder().url(base + "/api/v1/file/upload")
                    .header("Authorization", "Bearer " + token).post(body).build()).execute()) {
                return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("obj");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs kevin in and opens the Favourites footer tab; answers Home. */
    public static Activity openFavourites() {
        scheduled.clear();
        io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(task -> {
            Runnable counted = new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        scheduled.remove(this);
                    }
                }
            };
            scheduled.add(counted);
            return counted;
        });
        Activity home = Apps.login("kevin", "kevin123");
        ViewGroup footer = home.findViewById(R.id.footer_layout);
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (StartApp.texts(footer.getChildAt(i)).contains(home.getString(R.string.footer_menu_collection))) {
                footer.getChildAt(i).performClick();
            }
        }
        settle();
        return home;
    }

    /**
     * Taps the Picture tab; answers its grid once the newest picture (after the date divider) is this one, laid out,
     * and every Rx task scheduled since openFavourites has run (a refresh under way replaces the rows once its
     * sorted page is back, and a tap before then can land on a row that goes).
     */
    public static androidx.recyclerview.widget.RecyclerView pictures(Activity home, String name) {
        find(home.getWindow().getDecorView(), home.getString(R.string.picture)).performClick();
        androidx.recyclerview.widget.RecyclerView grid = list(home, 2);
        Apps.waitFor("the new picture", () -> {
            settle();
            return scheduled.isEmpty() && name.equals(rows(grid).get(1).getContent().getFileName())
                    && grid.findViewHolderForAdapterPosition(1) != null;
        });
        return grid;
    }

    /** The favourites list on screen once it has at least n rows. */
    public static androidx.recyclerview.widget.RecyclerView list(Activity home, int n) {
        androidx.recyclerview.widget.RecyclerView[] rv = new androidx.recyclerview.widget.RecyclerView[1];
        Apps.waitFor(n + " rows", () -> {
            settle();
            rv[0] = shownList(home.getWindow().getDecorView());
            return rv[0] != null && rv[0].getAdapter().getItemCount() >= n;
        });
        return rv[0];
    }

    private static androidx.recyclerview.widget.RecyclerView shownList(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.getId() == R.id.recyclerview && v.isShown()) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView rv = shownList(((ViewGroup) v).getChildAt(i));
            if (rv != null) {
                return rv;
            }
        }
        return null;
    }

    /** The favourites on a list's rows. */
    @SuppressWarnings("unchecked")
    public static java.util.List<com.ralnerel.ai.android.collection.bean.CollectionBean> rows(androidx.recyclerview.widget.RecyclerView rv) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData();
    }

    /** Lets the main looper run its frames (layout) as well as its posted work. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until a view under root shows the text; answers that view. */
    public static View waitForText(View root, String text) {
        View[] found = new View[1];
        Apps.waitFor("\"" + text + "\" on screen", () -> {
            settle();
            return (found[0] = find(root, text)) != null;
        });
        return found[0];
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** A finger tap (or long press) on the middle of a view, through the activity's touch dispatch. */
    public static void touch(Activity activity, View view, boolean longPress) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        long up = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
