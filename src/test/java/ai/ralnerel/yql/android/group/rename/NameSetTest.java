package ai.ralnerel.yql.android.group.rename;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My status text and my job description, set on the text screen. */
@RunWith(RobolectricTestRunner.class)
public class NameSetTest {

    /** Bob's profile as another user's phone syncs it. */
    private static JsonObject bob() {
        for (JsonElement u : Apps.rest("carol", "POST", "/api/v1/user/update", "{\"updateTime\":0,\"sequenceId\":0}").getAsJsonArray("results")) {
            if ("u1002".equals(u.getAsJsonObject().get("id").getAsString())) return u.getAsJsonObject();
        }
        throw new AssertionError("no bob");
    }

    /** Types the text and taps OK; answers once the screen has saved it and closed. */
    private static void save(NameSetActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.group_name_tv)).setText(text);
        Chats.action(edit, 0);
        Apps.waitFor("saved", () -> edit.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing());
    }

    /** The slide menu's status row → a new status: saved on the server and shown in the menu. */
    @Test
    public void setMyStatus() {
        Activity home = Chats.login();
        String status = "In lab " + System.nanoTime() % 10000;
        ((ViewGroup) home.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        // The drawer slides in as it is drawn.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        Apps.waitFor("drawer open", () -> {
            Chats.frame(home).draw(new Canvas(screen));
            return home.findViewById(R.id.slide_menu_status).isShown();
        });
        home.findViewById(R.id.slide_menu_status).performClick();
        NameSetActivity edit = Apps.next(home);
        save(edit, status);
        assertEquals(status, bob().get("statusDescription").getAsString());
        shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Chats.await(home, status);
    }

    /** My own profile's job row → a new description: saved on the server and shown on the profile. */
    @Test
    public void setMyJobDescription() {
        Activity home = Chats.login();
        String name = "Profile " + System.nanoTime(), job = "Leads the mobile apps " + System.nanoTime() % 100000;
        Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.send(chat, "me here");
        View text = Chats.await(chat, "me here");
        while (((View) text.getParent()).findViewById(R.id.user_avatar) == null) text = (View) text.getParent();
        ((View) text.getParent()).findViewById(R.id.user_avatar).performClick();
        UserInfoActivity profile = Apps.next(chat);
        Chats.await(profile, "Bob Li");
        profile.findViewById(R.id.layout_job_description).performClick();
        NameSetActivity edit = Apps.next(profile);
        save(edit, job);
        assertEquals(job, bob().get("workDescription").getAsString());
        assertEquals(job, UserCache.getUser().getWorkDescription());
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Chats.await(profile, job);
    }
}
