package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.chat.mention.MentionActivity;
import ai.ralnerel.yql.android.group.notice.GroupAnnouncementActivity;
import ai.ralnerel.yql.android.im.IMClientImpl;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat opened from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The newest message of the chat on screen. */
    private static Message last(ChatActivity chat) {
        List<ChatBean> all = chat.getChatAdapter().getMessages();
        return all.get(all.size() - 1).getMsg();
    }

    /** The content of a group's newest message on the server. */
    private static String newest(String gid) {
        return Chats.rest("carol", "GET", "/api/v1/message/group/" + gid + "/sequence/0").getAsJsonArray("results")
                .get(0).getAsJsonObject().get("content").toString();
    }


    /** Opening a chat shows its newest messages and title and clears its unread count, on the server too. */
    @Test
    public void openChat() {
        Activity home = Chats.login();
        String name = "Open " + System.nanoTime();
        String gid = Chats.newGroup(name);
        for (int i = 1; i <= 3; i++) Chats.say("carol", gid, "note " + i);
        Chats.rowShows(home, name, "*note 3");
        ChatActivity chat = Chats.open(home, name);
        Chats.await(chat, name + "(2)");
        Chats.await(chat, "note 1");
        Chats.await(chat, "note 3");
        Apps.waitFor("read on the server", () -> Chats.rest("bob", "GET", "/api/v1/group/" + gid)
                .getAsJsonObject("obj").get("unReadCount").getAsInt() == 0);
    }

    /** Pulling the list down at its top brings the older messages in above. */
    @Test
    public void browseHistory() {
        Activity home = Chats.login();
        String name = "History " + System.nanoTime();
        String gid = Chats.newGroup(name);
        for (int i = 1; i <= 25; i++) Chats.say("carol", gid, "line " + i);
        Chats.rowShows(home, name, "*line 25");
        ChatActivity chat = Chats.open(home, name);
        Apps.waitFor("20 newest shown", () -> chat.getChatAdapter().getMessages().size() == 20);
        RecyclerView list = chat.findViewById(R.id.message_list);
        list.scrollToPosition(0);
        int[] at = new int[2];
        Chats.frame(chat).findViewById(R.id.message_list).getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, at[1] + 20, 0));
        for (int i = 1; i <= 20; i++) {
            chat.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, at[1] + 20 + i * 40, 0));
        }
        chat.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 100, at[1] + 820, 0));
        SwipeRefreshLayout pull = chat.findViewById(R.id.swipeLayout);
        assertTrue(pull.isRefreshing());
        // The spinner calls its listener when its animation ends, which takes drawing that Robolectric does not do.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        Apps.waitFor("older messages", () -> Chats.frame(chat) != null && chat.getChatAdapter().getMessages().size() > 20);
        list.scrollToPosition(0);
        Chats.await(chat, "line 1");
    }

    /** A chat opened at a message (as from its notification) shows it and the page after; the end of the list loads the newer ones. */
    @Test
    public void browseNewerMessages() throws Exception {
        Activity home = Chats.login();
        String name = "Newer " + System.nanoTime();
        String gid = Chats.newGroup(name);
        String target = null, last = null;
        for (int i = 1; i <= 30; i++) {
            last = Chats.say("carol", gid, "line " + i).getAsJsonObject("obj").getAsJsonObject("message").get("msgId").getAsString();
            if (i == 3) target = last;
        }
        // All stored and the syncs through before the chat opens: a batch that comes in while it shows older
        // messages ends its loading of newer ones.
        String newest = last;
        Apps.waitFor("all 30 stored", () -> Chats.frame(home) != null && MessageStoreHelper.getMessage(newest) != null
                && UserCache.getSeqId(false) >= MessageStoreHelper.getMessage(newest).getSequenceId());
        IMClientImpl.awaitFetches();
        ChatActivity chat = Apps.open(new Intent(home, ChatActivity.class).putExtra(ChatActivity.KEY_GROUP_ID, gid)
                .putExtra(ChatActivity.KEY_GROUP_NAME, name).putExtra(ChatActivity.KEY_TARGET_MSG_ID, target));
        Apps.waitFor("the page from line 3", () -> chat.getChatAdapter().getMessages().size() > 0);
        assertEquals(target, chat.getChatAdapter().getMessages().get(0).getMsg().getMsgId());
        // 20 from line 3 on; at the list's end the 8 newer ones come in below
        RecyclerView list = chat.findViewById(R.id.message_list);
        Apps.waitFor("newer messages", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Chats.frame(chat) != null && chat.getChatAdapter().getMessages().size() == 28;
        });
        list.scrollToPosition(27);
        Chats.await(chat, "line 30");
    }

    /** A typed text is sent: it shows in the chat, goes to sent, and the server has it. */
    @Test
    public void sendText() {
        Activity home = Chats.login();
        String name = "Send " + System.nanoTime(), text = "Lunch at noon? " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.send(chat, text);
        Chats.await(chat, text);
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());
        Apps.waitFor("sent", () -> last(chat).getStatus() == 0 && last(chat).getSequenceId() > 0);
        assertTrue(newest(gid).contains(text));
    }

    /** Refused: sending to a group dissolved meanwhile fails with 508 and its toast. */
    @Test
    public void sendToDisabledGroupIsRefused() {
        Activity home = Chats.login();
        String name = "Gone " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        // The connection drops while carol dissolves the group, so the app does not know before it sends.
        IMManager.getClient().disconnect();
        Chats.rest("carol", "DELETE", "/api/v1/group/" + gid);
        Chats.send(chat, "hello?");
        Chats.toast(chat, R.string.group_forbidden_to_chat);
        assertEquals(2, last(chat).getStatus());
    }

    /** Typing "@" opens the member picker; the chosen member goes into the input and is mentioned when sent. */
    @Test
    public void mentionAMember() {
        Activity home = Chats.login();
        String name = "Mention " + System.nanoTime();
        String gid = Chats.newGroup(name, "u1004");
        ChatActivity chat = Chats.open(home, name);
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("ping ");
        input.setSelection(input.length());
        input.getText().append("@");
        MentionActivity picker = Apps.next(chat);
        View dave = Chats.await(picker, "Dave Zhang");
        while (dave.getId() != R.id.root) dave = (View) dave.getParent();
        dave.performClick();
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("ping @Dave Zhang ", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        Apps.waitFor("sent with the mention", () -> newest(gid).contains("\"mentions\":[\"u1004\"]"));
    }

    /** Links and phone numbers in a text open the browser and the dialer. */
    @Test
    public void openLinksAndDial() {
        Activity home = Chats.login();
        String name = "Links " + System.nanoTime();
        Chats.say("carol", Chats.newGroup(name), "Plan: https://example.com/plan or call 5550123");
        ChatActivity chat = Chats.open(home, name);
        TextView text = (TextView) Chats.await(chat, "Plan: *");
        Chats.clickSpan(text, "https://example.com/plan");
        Intent view = shadowOf(chat.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/plan", view.getAction() + " " + view.getDataString());
        Chats.clickSpan(text, "5550123");
        Intent dial = shadowOf(chat.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:5550123", dial.getAction() + " " + dial.getDataString());
    }

    /** A published announcement shows as a notice; its text opens the announcement, the name the profile. */
    @Test
    public void systemNotices() {
        Activity home = Chats.login();
        String name = "Notice " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.rest("carol", "PUT", "/api/v1/group/notice", "groupId", gid, "notice", "Ship on Friday");
        TextView notice = (TextView) Chats.await(chat, "*" + chat.getString(R.string.publish_notice) + "\"Ship on Friday\"");
        Chats.clickSpan(notice, "Ship on Friday");
        assertEquals(GroupAnnouncementActivity.class.getName(), shadowOf(chat.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Chats.clickSpan(notice, "Carol Wang");
        assertEquals(UserInfoActivity.class.getName(), shadowOf(chat.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Long press a text → Copy, Forward, Favourites, Select, Delete; Copy puts it on the clipboard. */
    @Test
    public void messageMenuAndCopy() {
        Activity home = Chats.login();
        String name = "Copy " + System.nanoTime(), text = "Room 4.12, " + System.nanoTime();
        Chats.say("carol", Chats.newGroup(name), text);
        ChatActivity chat = Chats.open(home, name);
        Chats.longPress(chat, Chats.await(chat, text));
        assertEquals(List.of(chat.getString(R.string.message_menu_copy), chat.getString(R.string.message_menu_forward),
                chat.getString(R.string.footer_menu_collection), chat.getString(R.string.message_menu_multi_choice),
                chat.getString(R.string.message_menu_delete)), Chats.menu());
        Chats.pickMenu(chat.getString(R.string.message_menu_copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Chats.toast(chat, R.string.copy_text_msg_success);
    }

    /** Menu Delete → confirm → the message is gone from the chat, and the list shows the one before it. */
    @Test
    public void deleteMessageLocally() {
        Activity home = Chats.login();
        String name = "Delete " + System.nanoTime();
        String gid = Chats.newGroup(name);
        Chats.say("carol", gid, "keep me");
        Chats.say("carol", gid, "drop me");
        ChatActivity chat = Chats.open(home, name);
        Chats.longPress(chat, Chats.await(chat, "drop me"));
        Chats.pickMenu(chat.getString(R.string.message_menu_delete));
        Chats.pickDialog(chat.getString(R.string.message_menu_delete));
        Apps.waitFor("gone", () -> Chats.find(Chats.frame(chat), "drop me") == null);
        chat.finish();
        Chats.rowShows(home, name, "*keep me");
    }

    /** Menu Select → check marks and the forward / favourites / delete bar; Back leaves. */
    @Test
    public void multiSelect() {
        Activity home = Chats.login();
        String name = "Select " + System.nanoTime();
        Chats.say("carol", Chats.newGroup(name), "pick one");
        ChatActivity chat = Chats.open(home, name);
        Chats.longPress(chat, Chats.await(chat, "pick one"));
        Chats.pickMenu(chat.getString(R.string.message_menu_multi_choice));
        Chats.frame(chat);
        assertTrue(chat.findViewById(R.id.choose_bar).isShown() && !chat.findViewById(R.id.keyboard_input_bar).isShown());
        assertTrue(chat.findViewById(R.id.check_view).isShown());
        assertEquals(1, chat.getChatAdapter().getChooseMessages().size());
        chat.onBackPressed();
        Chats.frame(chat);
        assertTrue(chat.findViewById(R.id.keyboard_input_bar).isShown() && !chat.isFinishing());
    }

    /** A voice message's menu switches to the earpiece: the chat's and Home's titles mark it; and back. */
    @Test
    public void switchSpeaker() {
        Activity home = Chats.login();
        String name = "Voice " + System.nanoTime();
        Chats.rest("carol", "POST", "/api/v1/message", "msgId", "v" + System.nanoTime(), "groupId", Chats.newGroup(name), "msgContentType", 105,
                "content", Map.of("url", "v1", "fileName", "hello.amr", "ext", "amr", "fileSize", 640, "length", 3));
        ChatActivity chat = Chats.open(home, name);
        TextView title = (TextView) Chats.await(chat, name + "(2)");
        TextView homeTitle = (TextView) Chats.find(home.findViewById(R.id.title_bar), home.getString(R.string.footer_menu_message) + "*");
        assertNull(title.getCompoundDrawablesRelative()[2]);
        View voice = ((View) Chats.await(chat, "3''").getParent().getParent()).findViewById(R.id.voice_layout);
        Chats.longPress(chat, voice);
        Chats.pickMenu(chat.getString(R.string.message_menu_speaker));
        assertTrue(UserCache.getSpeakerMode());
        assertNotNull(title.getCompoundDrawablesRelative()[2]);
        Apps.waitFor("Home's title marked", () -> homeTitle.getCompoundDrawablesRelative()[2] != null);
        Chats.longPress(chat, voice);
        Chats.pickMenu(chat.getString(R.string.message_menu_loudspeaker));
        assertNull(title.getCompoundDrawablesRelative()[2]);
        Apps.waitFor("Home's title unmarked", () -> homeTitle.getCompoundDrawablesRelative()[2] == null);
    }

    /** A failed message shows the error mark and offers only Copy and Delete; tap the mark, confirm: sent. */
    @Test
    public void resendFailedMessage() {
        Activity home = Chats.login();
        String name = "Resend " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        // The connection drops while carol takes bob out, so the app does not know before it sends.
        IMManager.getClient().disconnect();
        Chats.rest("carol", "POST", "/api/v1/group/user/del", "groupId", gid, "userIds", List.of("u1002"));
        Chats.send(chat, "are you there?");
        Apps.waitFor("failed", () -> last(chat).getStatus() == 2 && Chats.frame(chat).findViewById(R.id.message_status).isShown());
        Chats.longPress(chat, Chats.await(chat, "are you there?"));
        assertEquals(List.of(chat.getString(R.string.message_menu_copy), chat.getString(R.string.message_menu_delete)), Chats.menu());
        shadowOf(chat.getApplication()).getLatestPopupWindow().dismiss();
        Chats.rest("carol", "POST", "/api/v1/group/user/add", "groupId", gid, "userIds", List.of("u1002"));
        chat.findViewById(R.id.message_status).performClick();
        Chats.pickDialog(chat.getString(R.string.sure));
        Apps.waitFor("sent", () -> newest(gid).contains("are you there?"));
        Apps.waitFor("marked sent", () -> !Chats.frame(chat).findViewById(R.id.message_status).isShown());
    }

    /** The open chat follows its group: a new name and member count in the title. */
    @Test
    public void openChatFollowsGroup() {
        Activity home = Chats.login();
        String name = "Before " + System.nanoTime(), renamed = "After " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.rest("carol", "PUT", "/api/v1/group", "groupId", gid, "groupName", renamed);
        Chats.await(chat, renamed + "(2)");
        Chats.rest("carol", "POST", "/api/v1/group/user/add", "groupId", gid, "userIds", List.of("u1004"));
        Chats.await(chat, renamed + "(3)");
    }

    /** Text left in the input comes back on the next open, and the list shows it as a draft. */
    @Test
    public void keepDraft() {
        Activity home = Chats.login();
        String name = "Draft " + System.nanoTime(), draft = "half a thought " + System.nanoTime();
        Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        ((EditText) chat.findViewById(R.id.et_chat)).setText(draft);
        chat.finish();
        Chats.rowShows(home, name, home.getString(R.string.group_draft_tip) + draft);
        ChatActivity again = Chats.open(home, name);
        Apps.waitFor("draft back", () -> draft.equals(((EditText) again.findViewById(R.id.et_chat)).getText().toString()));
    }

    /** A second user's message arrives over MQTT and shows in the open chat, then in the list. */
    @Test
    public void receiveLiveMessage() {
        Activity home = Chats.login();
        String name = "Release " + System.nanoTime(), text = "Build " + System.nanoTime() + " is green";
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.say("carol", gid, text);
        Chats.await(chat, text);
        chat.finish();
        Chats.rowShows(home, name, "*" + text);
    }
}
