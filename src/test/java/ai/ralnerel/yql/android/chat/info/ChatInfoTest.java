package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.chat.member.GroupMembersManageActivity;
import ai.ralnerel.yql.android.group.notice.GroupAnnouncementActivity;
import ai.ralnerel.yql.android.group.rename.NameSetActivity;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat info screens, with the server's refusals 509–511 shown as their toasts. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoTest {

    /** Taps the chat title's info action and answers the info screen once it shows the chat's name. */
    private static <T extends Activity> T info(ChatActivity chat, String name) {
        Chats.action(chat, 0);
        T info = Apps.next(chat);
        Chats.await(info, name);
        return info;
    }

    /** A group that carol makes with bob and dave and then leaves, so that bob owns it; answers its id. */
    private static String ownedGroup(String name) {
        String gid = Chats.newGroup(name, "u1004");
        Chats.rest("carol", "DELETE", "/api/v1/group/quit/" + gid);
        return gid;
    }

    /** The group as bob's server side has it. */
    private static JsonObject server(String gid) {
        return Chats.rest("bob", "GET", "/api/v1/group/" + gid).getAsJsonObject("obj");
    }


    /** The chat title's action opens the group's info; once bob is out of the group it answers with a dialog. */
    @Test
    public void openChatInfo() {
        Activity home = Chats.login();
        String name = "Info " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.finish();
        Chats.rest("carol", "POST", "/api/v1/group/user/del", "groupId", gid, "userIds", List.of("u1002"));
        Chats.await(chat, name + "(1)");
        Chats.action(chat, 0);
        assertTrue(Chats.dialog().contains(chat.getString(R.string.not_exist_in_group)));
        Chats.pickDialog(chat.getString(R.string.confirm));
    }

    /** The group info shows name, announcement, members and switches, and follows a rename. */
    @Test
    public void groupInfoScreen() {
        Activity home = Chats.login();
        String name = "Team " + System.nanoTime(), renamed = "Crew " + System.nanoTime();
        String gid = Chats.newGroup(name, "u1004");
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        Chats.await(info, info.getString(R.string.group_chat_members_title, 3));
        Chats.await(info, info.getString(R.string.group_announcement_not_set));
        Apps.waitFor("3 member avatars", () -> ((LinearLayout) info.findViewById(R.id.ll_group_chat_members)).getChildCount() == 3);
        assertEquals(View.GONE, info.findViewById(R.id.btn_dissolve_group_chat).getVisibility());
        Chats.rest("carol", "PUT", "/api/v1/group", "groupId", gid, "groupName", renamed);
        Chats.await(info, renamed);
    }

    /** A 1:1 chat's info shows the partner; the partner's row opens the profile. */
    @Test
    public void singleChatInfoScreen() {
        Activity home = Chats.login();
        String text = "Got a minute? " + System.nanoTime();
        Chats.rest("gina", "POST", "/api/v1/message", "msgId", "g" + System.nanoTime(), "userId", "u1002", "msgContentType", 101, "content", Map.of("text", text));
        Chats.rowShows(home, "Gina Wu", text);
        ChatActivity chat = Chats.open(home, "Gina Wu");
        SingleChatInformationActivity info = info(chat, "Gina Wu");
        Chats.await(info, "Mobile developer");
        info.findViewById(R.id.layout_user).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mute switch sets do-not-disturb on the server; the list and the chat's title show it. */
    @Test
    public void muteChat() {
        Activity home = Chats.login();
        String name = "Quiet " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.sv_mute_notifications).performClick();
        Apps.waitFor("muted on the server", () -> (server(gid).get("statusIntValue").getAsInt() & 1) == 1);
        TextView title = (TextView) Chats.await(chat, name + "(2)");
        Apps.waitFor("mute mark in the chat's title", () -> title.getCompoundDrawablesRelative()[2] != null);
        info.finish();
        chat.finish();
        Apps.waitFor("mute mark in the list", () -> Chats.row(home, name).findViewById(R.id.disturb_iv).getVisibility() == View.VISIBLE);
    }

    /** The sticky switch pins the chat: on the server, and first in the list. */
    @Test
    public void pinChat() {
        Activity home = Chats.login();
        String name = "Pinned " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.sv_sticky_on_top).performClick();
        Apps.waitFor("pinned on the server", () -> (server(gid).get("statusIntValue").getAsInt() & 2) == 2);
        info.finish();
        chat.finish();
        Chats.say("carol", Chats.newGroup("Newer " + System.nanoTime()), "newer than the pinned one");
        android.widget.ListView list = home.findViewById(R.id.group_list);
        Apps.waitFor("pinned first", () -> {
            Chats.frame(home);
            list.setSelection(0);
            return list.getFirstVisiblePosition() == 0 && Chats.find(list.getChildAt(0), name) != null;
        });
        Chats.rest("bob", "PUT", "/api/v1/group/status", "groupId", gid, "stickFlag", false);
    }

    /** Clear chat history → the open chat empties, and the server keeps none of it for bob. */
    @Test
    public void clearHistory() {
        Activity home = Chats.login();
        String name = "Clear " + System.nanoTime();
        String gid = Chats.newGroup(name);
        Chats.say("carol", gid, "soon gone");
        ChatActivity chat = Chats.open(home, name);
        Chats.await(chat, "soon gone");
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.tv_clear_chat_history).performClick();
        Chats.pickDialog(info.getString(R.string.clear));
        Chats.toast(info, R.string.clear_message_success);
        Apps.waitFor("chat emptied", () -> chat.getChatAdapter().getMessages().isEmpty());
        assertEquals(0, Chats.rest("bob", "GET", "/api/v1/message/group/" + gid + "/sequence/0").getAsJsonArray("results").size());
    }

    /** The owner dissolves the group: info and chat close, and the chat leaves the list. */
    @Test
    public void dissolveGroup() {
        Activity home = Chats.login();
        String name = "Dissolve " + System.nanoTime();
        String gid = ownedGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.await(chat, name + "(2)");
        GroupChatInformationActivity info = info(chat, name);
        Apps.waitFor("dissolve offered", () -> Chats.frame(info) != null && info.findViewById(R.id.btn_dissolve_group_chat).isShown());
        info.findViewById(R.id.btn_dissolve_group_chat).performClick();
        Chats.pickDialog(info.getString(R.string.confirm));
        Apps.waitFor("screens closed", () -> info.isFinishing() && chat.isFinishing());
        Apps.waitFor("gone from the list", () -> Chats.find(Chats.frame(home), name) == null);
        assertEquals(4, server(gid).get("statusIntValue").getAsInt() & 4);
    }

    /** Refused: a company group (Mobile team) cannot be dissolved: 509 and its toast. */
    @Test
    public void dissolveRefused() {
        Activity home = Chats.login();
        ChatActivity chat = Chats.open(home, "Mobile team");
        GroupChatInformationActivity info = info(chat, "Mobile team");
        Apps.waitFor("dissolve offered to the owner", () -> Chats.frame(info) != null && info.findViewById(R.id.btn_dissolve_group_chat).isShown());
        info.findViewById(R.id.btn_dissolve_group_chat).performClick();
        Chats.pickDialog(info.getString(R.string.confirm));
        Chats.toast(info, R.string.group_cannot_dissolve);
        assertTrue(!info.isFinishing() && !chat.isFinishing());
    }

    /** Quitting a group closes info and chat and takes the chat off the list. */
    @Test
    public void quitGroup() {
        Activity home = Chats.login();
        String name = "Quit " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.btn_quit_group_chat).performClick();
        Chats.pickDialog(info.getString(R.string.confirm));
        Apps.waitFor("screens closed", () -> info.isFinishing() && chat.isFinishing());
        Apps.waitFor("gone from the list", () -> Chats.find(Chats.frame(home), name) == null);
        assertTrue(!Chats.rest("carol", "GET", "/api/v1/group/" + gid).getAsJsonObject("obj").get("userIds").toString().contains("u1002"));
    }

    /** The members screen lists the owner first, marked, with job titles; a member opens the profile. */
    @Test
    public void membersScreen() {
        Activity home = Chats.login();
        String name = "Members " + System.nanoTime();
        Chats.newGroup(name, "u1004");
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.layout_group_chat_members).performClick();
        GroupMembersManageActivity members = Apps.next(info);
        Chats.await(members, "Dave Zhang");
        List<String> shown = StartApp.texts(members.findViewById(R.id.recycler_view));
        assertEquals(shown.toString(), List.of("Carol Wang", members.getString(R.string.group_owner), "Android developer"), shown.subList(0, 3));
        assertTrue(shown.toString(), shown.contains("iOS developer"));
        View dave = Chats.await(members, "Dave Zhang");
        while (!(dave.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) dave = (View) dave.getParent();
        dave.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
    }

    /** The owner publishes an announcement: saved on the server, shown in the info screen. */
    @Test
    public void publishAnnouncement() {
        Activity home = Chats.login();
        String name = "Announce " + System.nanoTime(), notice = "Release on Friday " + System.nanoTime();
        String gid = ownedGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.await(chat, name + "(2)");
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.layout_group_announcement).performClick();
        GroupAnnouncementActivity edit = Apps.next(info);
        ((EditText) edit.findViewById(R.id.notice_et)).setText(notice);
        Chats.action(edit, 0);
        Chats.pickDialog(edit.getString(R.string.publish));
        Chats.toast(edit, R.string.set_announcement_success);
        Chats.await(info, notice);
        assertEquals(notice, server(gid).get("groupNotice").getAsString());
    }

    /** Refused: a member who does not own the group cannot publish: 511 and its toast. */
    @Test
    public void publishRefused() {
        Activity home = Chats.login();
        String name = "No notice " + System.nanoTime();
        Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.layout_group_announcement).performClick();
        GroupAnnouncementActivity edit = Apps.next(info);
        ((EditText) edit.findViewById(R.id.notice_et)).setText("mine now");
        Chats.action(edit, 0);
        Chats.pickDialog(edit.getString(R.string.publish));
        Chats.toast(edit, R.string.group_cannot_publish_announcement);
    }

    /** Renaming from the info screen: the new name in info, chat and list, and on the server. */
    @Test
    public void renameGroup() {
        Activity home = Chats.login();
        String name = "Name " + System.nanoTime(), renamed = "Renamed " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        info.findViewById(R.id.layout_group_name).performClick();
        NameSetActivity edit = Apps.next(info);
        ((EditText) edit.findViewById(R.id.group_name_tv)).setText(renamed);
        Chats.action(edit, 0);
        Chats.toast(edit, R.string.set_success);
        assertEquals(renamed, server(gid).get("groupName").getAsString());
        Chats.await(info, renamed);
        Chats.await(chat, renamed + "(2)");
        Chats.row(home, renamed);
    }

    /** Refused: renaming a group bob was taken out of (unknown to the app yet): 510 and its toast. */
    @Test
    public void renameRefused() {
        Activity home = Chats.login();
        String name = "Left out " + System.nanoTime();
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        GroupChatInformationActivity info = info(chat, name);
        IMManager.getClient().disconnect();
        Chats.rest("carol", "POST", "/api/v1/group/user/del", "groupId", gid, "userIds", List.of("u1002"));
        info.findViewById(R.id.layout_group_name).performClick();
        NameSetActivity edit = Apps.next(info);
        ((EditText) edit.findViewById(R.id.group_name_tv)).setText("Taken back");
        Chats.action(edit, 0);
        Chats.toast(edit, R.string.group_cannot_change_name);
    }
}
