/*
 * Drives the forwarding flows through real activities. Each test logs in, creates groups with
 * nanoTime-suffixed names and has carol post messages. It then long-presses or multi-selects those
 * messages in a chat and goes through the forward screen. Sends are checked on the server, by
 * reading the target group's newest message through carol's REST calls. Buttons that open other
 * screens are checked by the Intent the screen started. The forward and pickTarget helpers share
 * the steps of reaching the forward screen and tapping a target row.
 */
package ai.ralnerel.yql.android.chat.forward;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.forward.combine.CombineMessageActivity;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.search.SearchActivity;
import ai.ralnerel.yql.android.select.SelectHomeActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding messages, one by one or combined, and the combined-message screen. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    /** The newest message of a group, as carol's server side has it. */
    private static JsonObject newest(String gid) {
        // Reads the group's messages from sequence 0 and takes element 0 of results.
        return Chats.rest("carol", "GET", "/api/v1/message/group/" + gid + "/sequence/0").getAsJsonArray("results").get(0).getAsJsonObject();
    }

    /** Taps the chat with this name in the forward screen's list. */
    private static void pickTarget(Activity forward, String name) {
        // scrollTo answers the view holding the matching text. Climbing parents up to main_layout
        // reaches the row that takes the click, and the climb fails if no ancestor has that id.
        View row = Chats.scrollTo(forward, forward.findViewById(R.id.recycler_view), name + " (*");
        while (row.getId() != R.id.main_layout) row = (View) row.getParent();
        row.performClick();
    }

    /** Opens the chat, long-presses the message with this text and picks Forward: answers the forward screen. */
    private static ForwardMessageActivity forward(Activity home, String chatName, String text) {
        ChatActivity chat = Chats.open(home, chatName);
        Chats.longPress(chat, Chats.await(chat, text));
        Chats.pickMenu(chat.getString(R.string.message_menu_forward));
        // Answers the screen the chat started next, taken as the forward screen.
        return Apps.next(chat);
    }

    /** Menu Forward → a recent chat → OK: a copy goes to that chat, with a toast. */
    @Test
    public void forwardToRecentChat() {
        Activity home = Chats.login();
        String from = "From " + System.nanoTime(), to = "To " + System.nanoTime(), text = "Forward me " + System.nanoTime();
        // Both groups exist before the forward screen opens, so the target can be listed there.
        String fromId = Chats.newGroup(from), toId = Chats.newGroup(to);
        Chats.say("carol", fromId, text);
        ForwardMessageActivity forward = forward(home, from, text);
        pickTarget(forward, to);
        Chats.pickDialog(forward.getString(R.string.sure));
        // The toast shows the send has finished, and only then is the server read.
        Apps.waitFor("forwarded", () -> forward.getString(R.string.forward_done).equals(ShadowToast.getTextOfLatestToast()));
        // A finished forward closes the forward screen.
        assertTrue(forward.isFinishing());
        JsonObject copy = newest(toId);
        assertEquals(text, copy.getAsJsonObject("content").get("text").getAsString());
        // The copy's sender must be u1002, the account that forwarded it.
        assertEquals("u1002", copy.get("fromId").getAsString());
    }

    /** Two messages selected → Forward → Combine: the target gets one combined message (type 106). */
    @Test
    public void forwardCombined() {
        Activity home = Chats.login();
        String from = "Merge " + System.nanoTime(), to = "Merged " + System.nanoTime();
        String fromId = Chats.newGroup(from), toId = Chats.newGroup(to);
        Chats.say("carol", fromId, "first part");
        Chats.say("carol", fromId, "second part");
        ChatActivity chat = Chats.open(home, from);
        Chats.longPress(chat, Chats.await(chat, "first part"));
        Chats.pickMenu(chat.getString(R.string.message_menu_multi_choice));
        Chats.tap(chat, Chats.await(chat, "second part"));
        // The long-press plus Multi-choice selected the first message, and the tap added the
        // second.
        assertEquals(2, chat.getChatAdapter().getChooseMessages().size());
        // Copied now, because leaving multi-select later empties the adapter's live list.
        ArrayList<Message> chosen = new ArrayList<>(chat.getChatAdapter().getChooseMessages());
        chat.findViewById(R.id.choose_forward).performClick();
        Chats.pickDialog(chat.getString(R.string.message_menu_forward_combine));
        // Android hands the started screen a copy of the Intent's list; Robolectric keeps the live one, which
        // leaving multi-select has emptied.
        Intent start = shadowOf(chat).getNextStartedActivity();
        // The saved copy replaces the emptied list under key_messages before the screen is built
        // from this Intent.
        start.putExtra("key_messages", chosen);
        ForwardMessageActivity forward = Apps.open(start);
        // One frame lets the forward screen lay out its list before a row is looked for.
        Chats.frame(forward);
        pickTarget(forward, to);
        // The confirm dialog must name the combined content and title, joined by one space; the
        // dialog's full text is the failure message.
        assertTrue(Chats.dialog().toString(), Chats.dialog().toString().contains(forward.getString(R.string.combine_message_content) + " " + forward.getString(R.string.combine_group_title)));
        Chats.pickDialog(forward.getString(R.string.sure));
        Apps.waitFor("forwarded", () -> forward.getString(R.string.forward_done).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject combined = newest(toId);
        assertEquals(106, combined.get("msgContentType").getAsInt());
        // msgIds holds one id per chosen message, so two.
        assertEquals(2, combined.getAsJsonObject("content").getAsJsonArray("msgIds").size());
    }

    /** The forward screen's search opens the search screen for friends and groups. */
    @Test
    public void forwardSearchOpensSearch() {
        Activity home = Chats.login();
        String name = "Search fwd " + System.nanoTime();
        Chats.say("carol", Chats.newGroup(name), "find a target");
        ForwardMessageActivity forward = forward(home, name, "find a target");
        // Action 0 of the forward screen's toolbar is its search.
        Chats.action(forward, 0);
        // Only the started Intent's target class is checked; the search screen itself is never
        // opened.
        assertEquals(SearchActivity.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());
    }

    /** The forward screen's "create new" opens the picker to make a new chat. */
    @Test
    public void forwardToNewChatOpensPicker() {
        Activity home = Chats.login();
        String name = "New fwd " + System.nanoTime();
        Chats.say("carol", Chats.newGroup(name), "to somebody new");
        ForwardMessageActivity forward = forward(home, name, "to somebody new");
        // A frame is run first so that create_new_view is laid out before it is clicked.
        Chats.frame(forward);
        forward.findViewById(R.id.create_new_view).performClick();
        assertEquals(SelectHomeActivity.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tapping a combined message opens its screen with the merged messages; More → Forward. */
    @Test
    public void combinedMessageScreen() {
        Activity home = Chats.login();
        String name = "Combined " + System.nanoTime();
        String gid = Chats.newGroup(name);
        // The timelineId of each sent message, read from obj.message in the send response, becomes
        // an entry of the combined message's msgIds.
        String a = Chats.say("carol", gid, "alpha").getAsJsonObject("obj").getAsJsonObject("message").get("timelineId").getAsString();
        String b = Chats.say("carol", gid, "beta").getAsJsonObject("obj").getAsJsonObject("message").get("timelineId").getAsString();
        // Posting type 106 directly builds a combined message of alpha and beta without going
        // through the forward flow.
        Chats.rest("carol", "POST", "/api/v1/message", "msgId", "c" + System.nanoTime(), "groupId", gid, "msgContentType", 106, "content",
                Map.of("title", "Our notes", "text", "Carol Wang:alpha\nCarol Wang:beta", "msgIds", List.of(a, b), "groupId", gid));
        ChatActivity chat = Chats.open(home, name);
        // await answers the view with the title text, and climbing to combine_layout reaches the
        // bubble whose tap opens the combined screen.
        View title = Chats.await(chat, "Our notes");
        while (title.getId() != R.id.combine_layout) title = (View) title.getParent();
        Chats.tap(chat, title);
        CombineMessageActivity combined = Apps.next(chat);
        // Both merged messages must show on the combined screen before its menu is used.
        Chats.await(combined, "alpha");
        Chats.await(combined, "beta");
        // Action 0 here is More, which offers Forward in a dialog.
        Chats.action(combined, 0);
        Chats.pickDialog(combined.getString(R.string.forward));
        // Forward from the combined screen must start the forward screen.
        assertEquals(ForwardMessageActivity.class.getName(), shadowOf(combined).getNextStartedActivity().getComponent().getClassName());
    }
}
