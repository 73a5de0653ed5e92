/*
 * Ivan builds a group and posts messages through REST calls, then kevin logs in through the app,
 * opens the chat and collects messages through its menus. The bubble helper polls until a
 * message's row is laid out and its bubble is visible, so it can be touched. The collect helper
 * and the multi-select test both count toasts before acting and wait for the count to grow, then
 * read the latest toast. Results are checked against the favourites that Favs.favourites answers
 * for the given content types.
 */
package ai.ralnerel.yql.android.chat.home.menu;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.ralnerel.ai.android.collection.Favs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Kevin collects messages of a chat, one by one from the message menu and several from multi-select. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CollectMessagesTest {

    /**
     * JUnit calls this after each test, including one that fails.
     */
    @After
    public void settle() {
        Favs.settle();
    }

    /** Collect on a text, picture, file and voice message; once the server no longer has the message for kevin, 513 shows its toast. */
    @Test
    public void menuCollectsEachKindAndRefusesAFailedMessage() {
        String name = Favs.unique("collect chat"), text = Favs.unique("keep this");
        String gid = group(name);
        // The voice upload's answer gets a length property and then becomes the content of the
        // type 105 message.
        JsonObject voice = Favs.upload(Favs.unique("v") + ".amr", new byte[]{1});
        voice.addProperty("length", 4);
        // The ids hold the text (101), picture (102), file (103) and voice (105) messages in that
        // order, and bubbles holds each one's layout at the same index, so the loop pairs ids[i]
        // with bubbles[i].
        String[] ids = {say(gid, 101, "{\"text\":\"" + text + "\"}"), say(gid, 102, Favs.upload(Favs.unique("p") + ".png", new byte[]{2}).toString()),
                say(gid, 103, Favs.upload(Favs.unique("f") + ".pdf", new byte[]{3}).toString()), say(gid, 105, voice.toString())};
        int[] bubbles = {R.id.text_layout, R.id.image_layout, R.id.file_layout, R.id.voice_layout};
        Activity chat = Chats.open(Apps.login("kevin", "kevin123"), name);
        for (int i = 0; i < ids.length; i++) {
            Favs.touch(chat, bubble(chat, ids[i], bubbles[i]), true);
            assertEquals(chat.getString(R.string.collection_success), collect(chat));
        }
        // The favourites are compared as raw JSON text: each message id must appear as a
        // collectionId, and the text message's words must be there as well.
        String favourites = Favs.favourites("101,102,103,105").toString();
        for (String id : ids) {
            assertTrue(id, favourites.contains("\"collectionId\":\"" + id + "\""));
        }
        assertTrue(favourites.contains(text));
        // kevin clears the chat on another phone: the server has no such message for him any more
        Apps.rest("kevin", "POST", "/api/v1/message/history", "{\"groupId\":\"" + gid + "\"}");
        // The same text bubble as before, now with the server's history for kevin cleared, must
        // end with the failure toast instead of success.
        Favs.touch(chat, bubble(chat, ids[0], R.id.text_layout), true);
        assertEquals(chat.getString(R.string.cannot_collection_send_fail_message), collect(chat));
    }

    @Test
    public void multiSelectCollectsTheChosenMessagesTogether() {
        String name = Favs.unique("multi chat"), a = Favs.unique("first"), b = Favs.unique("second"), c = Favs.unique("third");
        String gid = group(name);
        String[] ids = {say(gid, 101, "{\"text\":\"" + a + "\"}"), say(gid, 101, "{\"text\":\"" + b + "\"}"), say(gid, 101, "{\"text\":\"" + c + "\"}")};
        Activity chat = Chats.open(Apps.login("kevin", "kevin123"), name);
        // The first message opens the menu that switches on multi-select; the third is then also
        // chosen, and the second is left out, which the final asserts check.
        Favs.touch(chat, bubble(chat, ids[0], R.id.text_layout), true);
        Favs.chooseInPopup(chat.getString(R.string.message_menu_multi_choice));
        Favs.touch(chat, bubble(chat, ids[2], R.id.text_layout), false);
        // Counting toasts first means the wait below only passes on a toast shown after the tap,
        // not one left from before.
        int shown = ShadowToast.shownToastCount();
        chat.findViewById(R.id.choose_collect).performClick();
        Apps.waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        assertEquals(chat.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
        String favourites = Favs.favourites("101").toString();
        assertTrue(favourites.contains(a) && favourites.contains(c));
        assertTrue(!favourites.contains(b));
    }

    /** A new group of ivan's with kevin and judy; answers its id. */
    private static String group(String name) {
        // The group id is read from the answer's obj.groupId.
        return Apps.rest("ivan", "POST", "/api/v1/group", "{\"groupName\":\"" + name + "\",\"userIds\":[\"" + Favs.KEVIN
                + "\",\"u1010\"]}").getAsJsonObject("obj").get("groupId").getAsString();
    }

    /** Ivan's message to the group; answers its id. */
    private static String say(String gid, int type, String content) {
        // The content is inserted as raw JSON, so callers pass an object's JSON text; the id comes
        // from obj.message.msgId.
        return Apps.rest("ivan", "POST", "/api/v1/message", "{\"groupId\":\"" + gid + "\",\"msgContentType\":" + type
                + ",\"content\":" + content + "}").getAsJsonObject("obj").getAsJsonObject("message").get("msgId").getAsString();
    }

    /** The bubble of a message once the chat shows it. */
    private static View bubble(Activity chat, String msgId, int id) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        View[] found = new View[1];
        Apps.waitFor("message " + msgId, () -> {
            // Each poll runs a frame first, so rows the adapter has just received get laid out.
            Chats.frame(chat);
            @SuppressWarnings("unchecked")
            BaseQuickAdapter<ChatBean, ?> adapter = (BaseQuickAdapter<ChatBean, ?>) list.getAdapter();
            List<ChatBean> rows = adapter.getData();
            for (int i = 0; i < rows.size(); i++) {
                // Rows with no message are skipped, and only a row whose msgId matches is used.
                if (rows.get(i).getMsg() != null && msgId.equals(rows.get(i).getMsg().getMsgId())) {
                    // Adapter positions are offset by the header count, so data index 2 with one
                    // header is position 3.
                    list.scrollToPosition(i + adapter.getHeaderLayoutCount());
                    Favs.settle();
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount());
                    // The holder is null until the scrolled row is laid out, and then the poll
                    // answers false and tries again.
                    return row != null && (found[0] = row.itemView.findViewById(id)) != null && found[0].isShown();
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps Collect in the open message menu; answers the toast it ends with. */
    private static String collect(Activity chat) {
        // As in the multi-select test, the count taken first makes the wait pass only on the toast
        // that this tap produces.
        int shown = ShadowToast.shownToastCount();
        Favs.chooseInPopup(chat.getString(R.string.footer_menu_collection));
        Apps.waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
