/*
 * Drives the search screens end to end under Robolectric. Each test signs erin in and reaches a
 * search entry point through the real screens: a chat's info page, a group's member list, the
 * @-mention picker, the Contacts tab, the message search or the tabbed general search. It then
 * types a query and checks what the results show or hand back. Test data is created through the
 * server by other accounts before the screen opens. Words and names carry System.nanoTime, so a
 * query matches only what the current test made and not rows left by earlier tests.
 */
package ai.ralnerel.yql.android.search;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.info.GroupChatInformationActivity;
import ai.ralnerel.yql.android.chat.info.SingleChatInformationActivity;
import ai.ralnerel.yql.android.chat.member.GroupMembersManageActivity;
import ai.ralnerel.yql.android.chat.mention.MentionActivity;
import ai.ralnerel.yql.android.contacts.Screens;
import ai.ralnerel.yql.android.im.IMClientImpl;
import ai.ralnerel.yql.android.search.v2.GeneralSearchActivity;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.ralnerel.ai.android.servicemanager.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The search screens, from erin's sign-in on. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** judy writes to erin; answers a word found only in that message. */
    static String judyWrites() {
        // The nanoTime suffix keeps the word unique, so the message search below can expect
        // exactly this message as its hit.
        String word = "w" + System.nanoTime();
        Apps.rest("judy", "POST", "/api/v1/message", "{\"userId\":\"u1005\",\"msgContentType\":101,\"content\":{\"text\":\"Hi Erin " + word + "\"}}");
        return word;
    }

    /** ivan makes a group with erin and judy; answers its name. */
    static String ivansGroup() {
        String name = "Search " + System.nanoTime();
        // u1005 and u1010 are erin and judy, as the later assertions show; ivan, the caller, is
        // the group's creator.
        Apps.rest("ivan", "POST", "/api/v1/group", "{\"groupName\":\"" + name + "\",\"userIds\":[\"u1005\",\"u1010\"]}");
        return name;
    }

    /**
     * Opens a conversation by tapping its title in the home screen's chat list and returns the
     * ChatActivity that the tap starts.
     */
    static ChatActivity chat(Activity home, String name) {
        Screens.tap(home, R.id.group_list, name);
        return Screens.next(home, ChatActivity.class);
    }

    /**
     * Goes one screen past chat: the chat's first title bar action opens its info screen, whose
     * class the caller passes because single and group chats use different ones.
     */
    static Activity info(Activity home, String name, Class<? extends Activity> info) {
        ChatActivity chat = chat(home, name);
        Screens.titleAction(chat, R.id.title_bar, 0);
        return Screens.next(chat, info);
    }

    static void type(Activity screen, String text) {
        // The box is looked up only after it exists, so the cast on the next line does not meet
        // null; the tests rely on setting the text alone to run the search.
        Screens.waitFor(screen, "the search box", () -> screen.findViewById(R.id.et_search) != null);
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
    }

    /** The Contacts tab's title bar. */
    static View contactsTitle(Activity home) {
        // Switches the bottom bar to Contacts first, then takes the title bar from inside the
        // contact list's grandparent rather than from the activity, so this tab's own bar is
        // returned.
        Screens.tap(home, R.id.bottom_layout, home.getString(R.string.footer_menu_contract));
        return ((View) home.findViewById(R.id.contract_list).getParent().getParent()).findViewById(R.id.title_bar);
    }

    @Test
    public void searchMessagesOfOneChat() {
        String word = judyWrites();
        Activity info = info(Apps.login("erin", "erin123"), "Judy Xu", SingleChatInformationActivity.class);
        Screens.tap(info, info.getString(R.string.search_chat_history));
        SearchActivity search = Screens.next(info, SearchActivity.class);
        type(search, word);
        // The wait passes only once the full message text, not just the word, shows among the
        // results.
        Screens.waitFor(search, "the message", () -> Screens.shows(search, "Hi Erin " + word));
    }

    @Test
    public void searchMembersOfAGroup() {
        String name = ivansGroup();
        Activity info = info(Apps.login("erin", "erin123"), name, GroupChatInformationActivity.class);
        Screens.tap(info, info.getString(R.string.group_members));
        GroupMembersManageActivity members = Screens.next(info, GroupMembersManageActivity.class);
        // The member screen's first title action opens a search over this group's members.
        Screens.titleAction(members, R.id.title_bar, 0);
        SearchActivity search = Screens.next(members, SearchActivity.class);
        type(search, "Ju");
        // "Ju" matches judy; tapping her opens her profile, confirmed by her job title.
        Screens.tap(search, "Judy Xu");
        UserInfoActivity profile = Screens.next(search, UserInfoActivity.class);
        Screens.waitFor(profile, "judy's profile", () -> Screens.texts(profile).contains("Account manager"));
    }

    @Test
    public void mentionSearchAnswersTheUserId() {
        ChatActivity chat = chat(Apps.login("erin", "erin123"), ivansGroup());
        EditText input = (EditText) Screens.firstOf(chat.findViewById(R.id.keyboard_layout), EditText.class);
        input.setText("@");
        MentionActivity mention = Screens.next(chat, MentionActivity.class);
        Screens.titleAction(mention, R.id.title_bar, 0);
        SearchActivity search = Screens.next(mention, SearchActivity.class);
        type(search, "Judy");
        Screens.tap(search, "Judy Xu");
        // The picked user's id comes back as the KEY_USER_ID extra of the search screen's result.
        assertEquals("u1010", shadowOf(search).getResultIntent().getStringExtra("KEY_USER_ID"));
        // Robolectric does not deliver activity results by itself, so each result is passed on by
        // hand: search to mention here, then mention to chat two steps later.
        shadowOf(mention).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.waitFor(mention, "the mention", mention::isFinishing);
        shadowOf(chat).receiveResult(mention.getIntent(), shadowOf(mention).getResultCode(), shadowOf(mention).getResultIntent());
        // The chain ends with judy's display name in the chat's input field.
        Screens.waitFor(chat, "the mention in the input", () -> input.getText().toString().contains("Judy Xu"));
    }

    @Test
    public void searchAllContactsFromTheContactsTab() {
        Activity home = Apps.login("erin", "erin123");
        // With NEW_VERSION_SEARCH left false this action opens SearchActivity;
        // generalSearchHasTabs shows the same action opening GeneralSearchActivity once the flag
        // is set.
        Screens.titleAction(home, contactsTitle(home), 0);
        SearchActivity search = Screens.next(home, SearchActivity.class);
        type(search, "Iva");
        Screens.tap(search, "Ivan Ma");
        UserInfoActivity profile = Screens.next(search, UserInfoActivity.class);
        Screens.waitFor(profile, "ivan's profile", () -> Screens.texts(profile).contains("Sales manager"));
    }

    @Test
    public void searchAllMessages() throws Exception {
        String word = judyWrites();
        Activity home = Apps.login("erin", "erin123");
        Screens.waitFor(home, "the message synced", () -> Screens.shows(home, word));
        // the list shows the chat's last message before the sync has stored the batch that the search reads
        IMClientImpl.awaitFetches();
        // Opens the message search straight from code rather than through a button.
        StartSearch.startSearchMessage(home);
        SearchActivity search = Screens.next(home, SearchActivity.class);
        type(search, word);
        // The hit is listed under the sender's name; tapping it opens the chat, which must then
        // show the message.
        Screens.tap(search, "Judy Xu");
        ChatActivity chat = Screens.next(search, ChatActivity.class);
        Screens.waitFor(chat, "the message in the chat", () -> Screens.shows(chat, word));
    }

    @Test
    public void generalSearchHasTabs() {
        // A static switch read by the app. It is set before sign-in so the Contacts title action
        // opens GeneralSearchActivity, and reset in finally so later tests in the same process get
        // the other screen even if this one fails.
        GlobalConfig.NEW_VERSION_SEARCH = true;
        try {
            Activity home = Apps.login("erin", "erin123");
            Screens.titleAction(home, contactsTitle(home), 0);
            GeneralSearchActivity search = Screens.next(home, GeneralSearchActivity.class);
            type(search, "Sales");
            View pages = search.findViewById(R.id.view_pager);
            // "Sales" matches both ivan, a Sales manager, and the Sales department, so the first
            // tab must list both.
            Screens.waitFor(search, "all: the manager and the department", () -> Screens.find(pages, "Ivan Ma") != null && Screens.find(pages, "Sales") != null);
            ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(2).select();
            // The query is typed again so the newly selected third tab runs its own search, where
            // only the Operations department is expected.
            type(search, "Operations");
            Screens.waitFor(search, "organization: the department", () -> Screens.find(pages, "Operations") != null);
        } finally {
            GlobalConfig.NEW_VERSION_SEARCH = false;
        }
    }
}
