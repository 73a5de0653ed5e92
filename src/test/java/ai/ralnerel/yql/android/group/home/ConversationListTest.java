package ai.ralnerel.yql.android.group.home;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.im.IMClientImpl;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message tab's conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private static String unread(Activity home, String name) {
        TextView unread = Chats.row(home, name).findViewById(R.id.unread_tv);
        return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "";
    }

    /** A new chat and its message arrive over MQTT; the row shows the message and its unread count; a tap opens it. */
    @Test
    public void listShowsChatsWithLastMessageAndUnread() {
        Activity home = Chats.login();
        String name = "Standup " + System.nanoTime(), text = "Standup moved to ten " + System.nanoTime();
        String gid0 = Chats.newGroup(name);
        Chats.say("carol", gid0, text);
        Chats.rowShows(home, name, "*" + text);
        Apps.waitFor("unread 2 (invitation and text)", () -> "2".equals(unread(home, name)));
        Chats.await(home, home.getString(R.string.footer_menu_message) + "(*");
        ChatActivity chat = Chats.open(home, name);
        Chats.await(chat, text);
        chat.finish();
        Apps.waitFor("unread cleared", () -> "".equals(unread(home, name)));
    }

    /** The banner follows the connection: receiving, reconnecting, error after the delay, hidden when done. */
    @Test
    public void connectionBanner() throws Exception {
        Activity home = Chats.login();
        // the app's own first syncs are through, so that no real status reaches the banner meanwhile
        IMClientImpl.awaitFetches();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = home.findViewById(R.id.net_work_tips_layout);
        EventBus.getDefault().post(new MQTTConnectEvent(3, true, false));
        Chats.await(home, home.getString(R.string.mqtt_fetch));
        EventBus.getDefault().post(new MQTTConnectEvent(2, true, false));
        Chats.await(home, home.getString(R.string.net_work_connect_retry));
        EventBus.getDefault().post(new MQTTConnectEvent(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(UserCache.getShowLostTipsTime()));
        Chats.await(home, home.getString(R.string.mqtt_connect_failed));
        EventBus.getDefault().post(new MQTTConnectEvent(0));
        Apps.waitFor("banner hidden", () -> Chats.frame(home) != null && banner.getVisibility() == View.GONE);
    }

    /** Long press a chat → Mark as read → its unread count goes, on the server too. */
    @Test
    public void markChatRead() throws Exception {
        Activity home = Chats.login();
        String name = "Unread " + System.nanoTime();
        String gid = Chats.newGroup(name);
        Chats.say("carol", gid, "one");
        Chats.say("carol", gid, "two");
        Apps.waitFor("unread 3", () -> "3".equals(unread(home, name)));
        // a sync still under way would set the count it fetched before the mark
        IMClientImpl.awaitFetches();
        Chats.longPress(home, Chats.row(home, name));
        Chats.pickMenu(home.getString(R.string.mark_read));
        Apps.waitFor("unread cleared", () -> "".equals(unread(home, name)));
        assertEquals(0, Apps.rest("bob", "GET", "/api/v1/group/" + gid, null).getAsJsonObject("obj").get("unReadCount").getAsInt());
    }

    /** Long press a chat → Delete removes it from the list (locally), with a toast. */
    @Test
    public void deleteChatLocally() {
        Activity home = Chats.login();
        String name = "Old chat " + System.nanoTime();
        Chats.newGroup(name);
        Chats.longPress(home, Chats.row(home, name));
        Chats.pickMenu(home.getString(R.string.message_menu_delete));
        Apps.waitFor("toast", () -> home.getString(R.string.remove_group_success).equals(ShadowToast.getTextOfLatestToast()));
        Apps.waitFor("row gone", () -> Chats.find(Chats.frame(home), name) == null);
    }
}
