/*
 * Robolectric tests that drive the app account's encrypted-chat screens while a peer account acts
 * through the server's REST API. Peer messages are sealed with the AES key the app has fetched,
 * posted over REST and then awaited on screen. Messages the app sends are fetched back over REST
 * and decrypted, which shows they were stored sealed. The helpers open the list from Home's
 * drawer, find a row by its text, press or long-press it, and reach the chat's options screen;
 * each test starts from Menu.login and builds on these helpers in that order.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.encryption.AESEncryption;
import ai.ralnerel.yql.android.base.encryption.EncryptionResult;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.me.Menu;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** frank's encrypted chats with judy: the list, the chat itself, its read receipts and its options. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedChatTest {
    /**
     * The app logs in as FRANK, which is also the recipient of the peer's REST posts; JUDY is the
     * id that chat intents must carry as key_user_id.
     */
    private static final String FRANK = "u1006", JUDY = "u1010";

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void tearDown() {
        Menu.forget();
    }

    /** judy's encrypted text to frank, sealed with the shared AES key that the app fetched after login; answers the message. */
    static JsonObject judySays(String text) {
        EncryptionResult[] sealed = new EncryptionResult[1];
        // encrypt answers null until the app holds the key, so the wait retries it and keeps the
        // result in a one-slot array. The text goes into the JSON unescaped, so callers pass plain
        // words without quotes.
        Apps.waitFor("the AES key", () -> (sealed[0] = AESEncryption.getInstance().encrypt("{\"text\":\"" + text + "\"}")) != null);
        // secretId carries the key id the receiver needs to pick the key. The reply's obj.message
        // object is returned, from which tests read groupId.
        return Apps.rest("judy", "POST", "/api/app/encryption/v1/message", "{\"userId\":\"" + FRANK + "\",\"msgId\":\"" + UUID.randomUUID()
                + "\",\"msgContentType\":101,\"secretId\":\"" + sealed[0].getKeyId() + "\",\"content\":\"" + sealed[0].getResult()
                + "\"}").getAsJsonObject("obj").getAsJsonObject("message");
    }

    /** Waits until the screen shows the text, running the app's services meanwhile; answers the view. */
    static View await(Activity activity, String text) {
        View[] found = new View[1];
        // Menu.find searches the whole decor view, so the text may appear anywhere on the screen,
        // title included.
        Services.waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> (found[0] = Menu.find(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** From Home's drawer to the encrypted chat list, and on to judy's chat there, whose last message is text. */
    static EncryptionChatActivity openChat(Activity home, String text) {
        // The row is found by its text, so that text has to be unique on the list; the UUID
        // suffixes in the tests provide this.
        EncryptionChatListActivity list = Menu.open(home, R.id.slide_menu_encrypted_chat);
        row(list, text).performClick();
        EncryptionChatActivity chat = Apps.next(list);
        // Waiting for the same text inside the chat ensures the history has loaded before the
        // caller acts.
        await(chat, text);
        return chat;
    }

    static View row(Activity list, String text) {
        View view = await(list, text);
        // Climbs from the matching text view to the direct child of group_list, which is the whole
        // row.
        while (view.getParent() != list.findViewById(R.id.group_list)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** frank's message with this text as judy's phone gets it from the server. */
    static JsonObject onTheWire(String groupId, String text) {
        JsonObject[] found = new JsonObject[1];
        // Polls the group's messages from sequence 0 as the peer and decrypts each with the app's
        // key store. A match needs sender FRANK and a plaintext exactly equal to the sealed JSON
        // form, so the wait ends only once the server holds the message; if several match, the
        // last one wins.
        Apps.waitFor("frank's message on the server", () -> {
            for (JsonElement e : Apps.rest("judy", "GET", "/api/app/encryption/v1/message/group/" + groupId + "/sequence/0", null)
                    .getAsJsonArray("results")) {
                JsonObject m = e.getAsJsonObject();
                String plain = AESEncryption.getInstance().decrypt(m.get("secretId").getAsString(), m.get("content").getAsString());
                if (FRANK.equals(m.get("fromId").getAsString()) && ("{\"text\":\"" + text + "\"}").equals(plain)) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** Holds a finger on the view until the long press fires, then lifts it. */
    static void longPress(Activity activity, View view) {
        // A long press needs the row's real position, so each try idles 20 ms of main looper time
        // until the view is attached, laid out and has no layout pending.
        Apps.waitFor("the row laid out", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return view.isAttachedToWindow() && view.isLaidOut() && !view.isLayoutRequested();
        });
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre of the view in screen coordinates, so the touch lands on the row itself.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper past the system long-press timeout, plus 100 ms, lets the
        // pending long-press callback fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event reuses the original down time, so the two events form one continuous press;
        // the final idle runs whatever the long press posted.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one sealed message and one plain message; the encrypted list must show only the sealed
     * one, decrypted, as its single row.
     */
    @Test
    public void encryptedChatListShowsTheEncryptedChatsDecrypted() {
        Activity home = Menu.login();
        String secret = "E10 " + UUID.randomUUID(), plain = "E10 plain " + UUID.randomUUID();
        judySays(secret);
        Apps.rest("judy", "POST", "/api/v1/message", "{\"userId\":\"" + FRANK + "\",\"msgId\":\"" + UUID.randomUUID()
                + "\",\"msgContentType\":101,\"content\":{\"text\":\"" + plain + "\"}}");
        // Waiting for the plain message on Home first proves it has arrived, so its absence from
        // the encrypted list actually tests the filter.
        await(home, plain);
        EncryptionChatListActivity list = Menu.open(home, R.id.slide_menu_encrypted_chat);
        await(list, secret);
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.group_list)).getChildCount());
        assertFalse(StartApp.texts(list.getWindow().getDecorView()).contains(plain));
    }

    @Test
    public void deleteEncryptedConversations() {
        Activity home = Menu.login();
        String hers = "E11 " + UUID.randomUUID();
        judySays(hers);
        EncryptionChatListActivity list = Menu.open(home, R.id.slide_menu_encrypted_chat);
        // The long press selects this row, which the count label then shows as (1).
        longPress(list, row(list, hers));
        assertEquals("(1)", ((TextView) list.findViewById(R.id.person_count_tv)).getText().toString());
        list.findViewById(R.id.btn_delete).performClick();
        // Deletion counts as done when the empty view is shown and the list has no rows left.
        Services.waitFor("the chat gone", () -> list.findViewById(R.id.empty_view).isShown());
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.group_list)).getChildCount());
    }

    @Test
    public void chatEncryptedOnTheWireAndShownDecrypted() {
        Activity home = Menu.login();
        String hers = "E12 " + UUID.randomUUID(), mine = "E12 reply " + UUID.randomUUID();
        String groupId = judySays(hers).get("groupId").getAsString();
        EncryptionChatActivity chat = openChat(home, hers);
        String live = "E12 live " + UUID.randomUUID();
        // A second message sent while the chat is open checks live delivery into that screen, not
        // only the loaded history.
        judySays(live);
        await(chat, live);
        send(chat, mine);
        await(chat, mine);
        JsonObject sent = onTheWire(groupId, mine);
        // The stored content must not contain the plaintext.
        assertFalse(sent.get("content").getAsString().contains(mine));
        // The stored key id must equal the one the app uses now; encrypting a throwaway x only
        // serves to read that id.
        assertEquals(AESEncryption.getInstance().encrypt("x").getKeyId(), sent.get("secretId").getAsString());
    }

    @Test
    public void messageSealedWithAnUnknownKeyShowsAPlaceholder() {
        Activity home = Menu.login();
        String hers = "E12 " + UUID.randomUUID();
        judySays(hers);
        // no-such-key names no key the app holds, so decryption fails. Since this is the last
        // message, the list row shows the error placeholder, which is how openChat finds the row.
        Apps.rest("judy", "POST", "/api/app/encryption/v1/message", "{\"userId\":\"" + FRANK + "\",\"msgId\":\"" + UUID.randomUUID()
                + "\",\"msgContentType\":101,\"secretId\":\"no-such-key\",\"content\":\"AAAA\"}");
        EncryptionChatActivity chat = openChat(home, home.getString(R.string.message_decrypted_error));
        // The earlier readable message still shows decrypted alongside the placeholder.
        await(chat, hers);
        assertNotNull(Menu.find(chat.getWindow().getDecorView(), home.getString(R.string.message_decrypted_error)));
    }

    @Test
    public void readReceiptsArriveLive() {
        Activity home = Menu.login();
        String hers = "E13 " + UUID.randomUUID(), mine = "E13 reply " + UUID.randomUUID();
        String groupId = judySays(hers).get("groupId").getAsString();
        EncryptionChatActivity chat = openChat(home, hers);
        send(chat, mine);
        // The server's sequence id of the sent message is what the read receipt below refers to.
        long seq = onTheWire(groupId, mine).get("sequenceId").getAsLong();
        // Until the peer reads the message, it shows the unread status.
        await(chat, chat.getString(R.string.message_read_status_unread));
        // The peer reports reading up to this sequence id, and the open chat has to switch to the
        // read status without being reopened.
        Apps.rest("judy", "POST", "/api/app/encryption/v1/message/reader", "{\"groupId\":\"" + groupId + "\",\"sequenceId\":" + seq + "}");
        await(chat, chat.getString(R.string.message_read_status_read));
    }

    @Test
    public void startAnEncryptedChatFromAPlainOne() {
        Activity home = Menu.login();
        String plain = "E14 " + UUID.randomUUID();
        // A plain message with its content as a JSON object and no secretId, which starts an
        // ordinary chat.
        Apps.rest("judy", "POST", "/api/v1/message", "{\"userId\":\"" + FRANK + "\",\"msgId\":\"" + UUID.randomUUID()
                + "\",\"msgContentType\":101,\"content\":{\"text\":\"" + plain + "\"}}");
        View row = await(home, plain);
        // Climbs to the direct child of Home's group_list, the whole row, whose click opens the
        // chat.
        while (row.getParent() != home.findViewById(R.id.group_list)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity chat = Apps.next(home);
        await(chat, plain);
        // The multimedia button shows a grid of actions. The encrypted-chat entry is found by its
        // title and climbed to its cell in the GridView, and that cell is clicked.
        chat.findViewById(R.id.btn_multimedia).performClick();
        View item = await(chat, chat.getString(R.string.title_encrypted_chat));
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity encrypted = Apps.next(chat);
        assertTrue(encrypted instanceof EncryptionChatActivity);
        // The new encrypted chat has to be with the same peer as the plain chat.
        assertEquals(JUDY, encrypted.getIntent().getStringExtra("key_user_id"));
    }

    /** From judy's encrypted chat to its options through the title's "more" icon. */
    static EncryptionChatMoreActivity options(Activity home, EncryptionChatActivity[] chat) {
        String hers = "E15 " + UUID.randomUUID();
        judySays(hers);
        chat[0] = openChat(home, hers);
        // The title bar's right view is a group of action icons, and the last one is taken to be
        // the more icon.
        ViewGroup actions = (ViewGroup) ((TitleBar) chat[0].findViewById(R.id.title_bar)).getRightView();
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        return Apps.next(chat[0]);
    }

    @Test
    public void optionsShowTheLevelRowAndDelete() {
        // The one-slot array only satisfies options; this test never reads the chat.
        EncryptionChatMoreActivity more = options(Menu.login(), new EncryptionChatActivity[1]);
        assertEquals(JUDY, more.getIntent().getStringExtra("key_user_id"));
        assertTrue(StartApp.texts(more.getWindow().getDecorView()).containsAll(Arrays.asList(
                more.getString(R.string.encryption_level), more.getString(R.string.delete))));
    }

    @Test
    public void deleteAnEncryptedChatClosesOptionsAndChat() {
        EncryptionChatActivity[] chat = new EncryptionChatActivity[1];
        EncryptionChatMoreActivity more = options(Menu.login(), chat);
        // The group id is read before deleting so the local store can be checked afterwards.
        String groupId = more.getIntent().getStringExtra("key_group_id");
        more.findViewById(R.id.btn_delete).performClick();
        // The delete button asks for confirmation in a dialog, which is answered by its label.
        Menu.tapInDialog(more.getString(R.string.delete));
        Apps.waitFor("options closed", more::isFinishing);
        // Robolectric does not deliver activity results on its own, so the options screen's result
        // code is handed to the chat, whose handling must then finish it.
        shadowOf(chat[0]).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        assertTrue(chat[0].isFinishing());
        // The group must also be gone from the local store, not only from the screen.
        assertNull(GroupStoreHelper.getGroup(groupId));
    }

    @Test
    public void encryptionLevelRowsToggleByHand() {
        EncryptionChatMoreActivity more = options(Menu.login(), new EncryptionChatActivity[1]);
        more.findViewById(R.id.layout_encryption_level).performClick();
        EncryptionLevelActivity level = Apps.next(more);
        // The screen's texts, in order, must be exactly these five, with no other rows present.
        assertEquals(Arrays.asList(level.getString(R.string.back), level.getString(R.string.encryption_level),
                level.getString(R.string.encryption_level_auto), level.getString(R.string.encryption_level_common),
                level.getString(R.string.encryption_level_round_session)), StartApp.texts(level.getWindow().getDecorView()));
        level.findViewById(R.id.layout_common).performClick();
        // Picking one level unchecks the previously chosen one, as with radio buttons.
        assertTrue(((RadioButton) level.findViewById(R.id.rb_common)).isChecked());
        assertFalse(((RadioButton) level.findViewById(R.id.rb_auto)).isChecked());
        // Idling lets whatever the first toggle posted run before the second toggle.
        shadowOf(Looper.getMainLooper()).idle();
        level.findViewById(R.id.layout_round_session).performClick();
        assertTrue(((RadioButton) level.findViewById(R.id.rb_round_session)).isChecked());
        assertFalse(((RadioButton) level.findViewById(R.id.rb_common)).isChecked());
    }
}
