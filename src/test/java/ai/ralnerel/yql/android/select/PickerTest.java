/*
 * Exercises the member picker, SelectHomeActivity, in each mode reached from real screens. The
 * modes are creating a group from a one-to-one chat, adding or removing group members, choosing an
 * encrypted-chat partner, and multiple choice over recent contacts, the organization tree and
 * search hits. Other accounts set up state through the server first, and erin then drives the
 * picker. Outcomes are checked on screen through the chosen count, or against the server through
 * the sorted member list that judy reads. The expected lists show the ids as erin u1005, ivan
 * u1009, judy u1010 and kevin u1011.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.chat.info.GroupChatInformationActivity;
import ai.ralnerel.yql.android.chat.info.SingleChatInformationActivity;
import ai.ralnerel.yql.android.chat.member.GroupMembersManageActivity;
import ai.ralnerel.yql.android.contacts.Screens;
import ai.ralnerel.yql.android.encrypt.EncryptionChatActivity;
import ai.ralnerel.yql.android.encrypt.EncryptionChatListActivity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The member picker in each mode, from erin's sign-in on; second parties act through the server. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Sent to u1005, so the sender shows in erin's chat list and among her recent contacts.
     */
    static void writesToErin(String account) {
        Apps.rest(account, "POST", "/api/v1/message", "{\"userId\":\"u1005\",\"msgContentType\":101,\"content\":{\"text\":\"Hi Erin\"}}");
    }

    /** ivan makes a group with erin and the others; with ownerErin he leaves it, which hands it to erin. */
    static String ivansGroup(String name, boolean ownerErin, String... members) {
        // erin is always listed here; ivan is not, yet he shows in the member lists below because
        // he creates the group.
        JsonArray ids = new JsonArray();
        ids.add("u1005");
        Arrays.stream(members).forEach(ids::add);
        JsonObject in = new JsonObject();
        in.addProperty("groupName", name);
        in.add("userIds", ids);
        // The server's reply carries the new group's id under obj.groupId, which the quit and the
        // member reads need.
        String id = Apps.rest("ivan", "POST", "/api/v1/group", in.toString()).getAsJsonObject("obj").get("groupId").getAsString();
        if (ownerErin) {
            // The removal tests pass true, and their expected member lists lack u1009 for this
            // reason.
            Apps.rest("ivan", "DELETE", "/api/v1/group/quit/" + id, null);
        }
        return id;
    }

    /** The group's members, sorted, as judy (a member in every test) reads them from the server. */
    static String members(String groupId) {
        ArrayList<String> list = new ArrayList<>();
        // judy reads rather than erin because one test takes erin out of the group, while judy is
        // in every group made here.
        Apps.rest("judy", "GET", "/api/v1/group/" + groupId, null).getAsJsonObject("obj").getAsJsonArray("userIds")
                .forEach(e -> list.add(e.getAsString()));
        // Sorting in natural order makes the string independent of the server's order, e.g.
        // "[u1005, u1009, u1010]".
        list.sort(null);
        return list.toString();
    }

    /** Erin opens a chat from her list and its info screen. */
    static Activity chatInfo(Activity home, String chat, Class<? extends Activity> info) {
        // Same path as in the search tests: tap the chat in the home list, then use the chat's
        // first title action to reach its info screen.
        Screens.tap(home, R.id.group_list, chat);
        ChatActivity screen = Screens.next(home, ChatActivity.class);
        Screens.titleAction(screen, R.id.title_bar, 0);
        return Screens.next(screen, info);
    }

    /** The create-group picker from erin's chat with judy (judy and erin fixed); kevin is a recent contact too. */
    static SelectHomeActivity createGroupPicker() {
        // Both messages are sent before sign-in, so judy's chat is in erin's list and kevin is
        // among recent contacts when the picker opens.
        writesToErin("judy");
        writesToErin("kevin");
        Activity info = chatInfo(Apps.login("erin", "erin123"), "Judy Xu", SingleChatInformationActivity.class);
        Screens.tap(info, info.getString(R.string.add_members));
        return Screens.next(info, SelectHomeActivity.class);
    }

    /** The add-members picker of ivan's new group, opened from its info screen. */
    static SelectHomeActivity addMembersPicker(String name) {
        Activity info = chatInfo(Apps.login("erin", "erin123"), name, GroupChatInformationActivity.class);
        Screens.tap(info, info.getString(R.string.add_members));
        return Screens.next(info, SelectHomeActivity.class);
    }

    /**
     * Enters the organization view, then taps each name in turn to walk down the tree, e.g.
     * Example Corp, then Sales.
     */
    static void open(SelectHomeActivity picker, String... levels) {
        Screens.tap(picker, picker.getString(R.string.organization));
        for (String level : levels) {
            Screens.tap(picker, level);
        }
    }

    static void waitForCount(SelectHomeActivity picker, int count) {
        // The bottom bar is hidden when nothing is chosen, so zero is checked by its visibility;
        // any other count is checked as "(n)" among the screen's texts.
        Screens.waitFor(picker, count + " chosen", () -> count == 0
                ? picker.findViewById(R.id.bottom_layout).getVisibility() != View.VISIBLE
                : Screens.texts(picker).contains("(" + count + ")"));
    }

    static void confirm(SelectHomeActivity picker) {
        // What confirm does depends on the mode the picker was opened in: create a group, add,
        // remove.
        picker.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void createGroupWithAUserFromTheOrganization() {
        SelectHomeActivity picker = createGroupPicker();
        open(picker, "Example Corp", "Sales");
        // judy and erin are fixed members of the new group, so picking ivan alone gives one chosen
        // and three members.
        Screens.tap(picker, "Ivan Ma");
        waitForCount(picker, 1);
        confirm(picker);
        ChatActivity chat = Screens.next(picker, ChatActivity.class);
        // The new group's id reaches the chat screen as key_group_id; the expected list is erin,
        // ivan and judy.
        assertEquals("[u1005, u1009, u1010]", members(chat.getIntent().getStringExtra("key_group_id")));
    }

    @Test
    public void addMembersFromGroupInfo() {
        String name = "Add " + System.nanoTime();
        String groupId = ivansGroup(name, false, "u1010");
        SelectHomeActivity picker = addMembersPicker(name);
        open(picker, "Example Corp", "Operations");
        Screens.tap(picker, "Kevin He");
        waitForCount(picker, 1);
        confirm(picker);
        Screens.waitFor(picker, "the picker to close", picker::isFinishing);
        // kevin, u1011, joins the three starting members.
        assertEquals("[u1005, u1009, u1010, u1011]", members(groupId));
    }

    @Test
    public void addingIsRefusedOnceErinIsOutOfTheGroup() {
        String name = "Refused " + System.nanoTime();
        String groupId = ivansGroup(name, false, "u1010");
        SelectHomeActivity picker = addMembersPicker(name);
        open(picker, "Example Corp", "Operations");
        Screens.tap(picker, "Kevin He");
        waitForCount(picker, 1);
        // ivan removes erin on the server after the choice is made but before confirm, so the add
        // is requested by someone no longer in the group.
        Apps.rest("ivan", "POST", "/api/v1/group/user/del", "{\"groupId\":\"" + groupId + "\",\"userIds\":[\"u1005\"]}");
        confirm(picker);
        String refused = picker.getString(R.string.group_add_user_fail);
        // The failure shows as a toast with the group_add_user_fail text, read through
        // Robolectric's toast shadow.
        Screens.waitFor(picker, "the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the picker stays open, and the server's list shows erin gone and kevin not
        // added.
        assertFalse(picker.isFinishing());
        assertEquals("[u1009, u1010]", members(groupId));
    }

    @Test
    public void removeMembersFromTheMembersScreen() {
        String name = "Del " + System.nanoTime();
        String groupId = ivansGroup(name, true, "u1010", "u1011");
        Activity info = chatInfo(Apps.login("erin", "erin123"), name, GroupChatInformationActivity.class);
        Screens.tap(info, info.getString(R.string.group_members));
        GroupMembersManageActivity membersScreen = Screens.next(info, GroupMembersManageActivity.class);
        // The second title action opens a popup menu; Robolectric's application shadow returns the
        // latest popup so its remove entry can be clicked.
        Screens.titleAction(membersScreen, R.id.title_bar, 1);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_remove_members).performClick();
        SelectHomeActivity picker = Screens.next(membersScreen, SelectHomeActivity.class);
        Screens.tap(picker, "Kevin He");
        waitForCount(picker, 1);
        confirm(picker);
        Screens.waitFor(picker, "the picker to close", picker::isFinishing);
        // Removing kevin from erin, judy and kevin leaves [u1005, u1010].
        assertEquals("[u1005, u1010]", members(groupId));
    }

    @Test
    public void removeMembersThroughTheSearchVariant() {
        String groupId = ivansGroup("Search del " + System.nanoTime(), true, "u1010", "u1011");
        Activity home = Apps.login("erin", "erin123");
        // Opens the removal picker in its search form straight from code, for this group's id.
        SelectStart.startSearchDelMember(home, groupId, null, 3);
        SelectHomeActivity picker = Screens.next(home, SelectHomeActivity.class);
        // The first title action opens the search box, which appears later, hence the wait before
        // the cast.
        Screens.titleAction(picker, R.id.title_bar, 0);
        Screens.waitFor(picker, "the search box", () -> picker.findViewById(R.id.et_search) != null);
        ((EditText) picker.findViewById(R.id.et_search)).setText("Kevin");
        Screens.tap(picker, "Kevin He");
        waitForCount(picker, 1);
        confirm(picker);
        Screens.waitFor(picker, "the picker to close", picker::isFinishing);
        assertEquals("[u1005, u1010]", members(groupId));
    }

    @Test
    public void encryptedChatPartnerIsChosenWithOneTap() {
        writesToErin("judy");
        Activity home = Apps.login("erin", "erin123");
        // The encrypted-chat entry sits in the home screen's slide menu.
        home.findViewById(R.id.slide_menu_encrypted_chat).performClick();
        EncryptionChatListActivity list = Screens.next(home, EncryptionChatListActivity.class);
        Screens.titleAction(list, R.id.title_bar, 0);
        SelectHomeActivity picker = Screens.next(list, SelectHomeActivity.class);
        // In this mode a single tap chooses judy and closes the picker, with no confirm step.
        Screens.tap(picker, "Judy Xu");
        Screens.waitFor(picker, "the picker to answer", picker::isFinishing);
        // The result is passed to the list by hand, as Robolectric does not deliver it; the list
        // then opens the encrypted chat with judy's id.
        shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        EncryptionChatActivity chat = Screens.next(list, EncryptionChatActivity.class);
        assertEquals("u1010", chat.getIntent().getStringExtra("key_user_id"));
    }

    @Test
    public void recentContactsToggleInMultipleChoice() {
        SelectHomeActivity picker = createGroupPicker();
        // kevin makes the count one. Tapping judy leaves it at one because she is a fixed member
        // of the group being formed. Tapping kevin again in contract_list unchecks him, and the
        // bar hides at zero.
        Screens.tap(picker, "Kevin He");
        waitForCount(picker, 1);
        Screens.tap(picker, "Judy Xu");
        waitForCount(picker, 1);
        Screens.tap(picker, R.id.contract_list, "Kevin He");
        waitForCount(picker, 0);
    }

    @Test
    public void checkingADepartmentTakesItsSubtree() {
        SelectHomeActivity picker = createGroupPicker();
        open(picker, "Example Corp");
        // Select all under Example Corp chooses 10 users; unchecking Engineering drops its 5 and
        // leaves 5, so checking a department covers everyone under it.
        Screens.tap(picker, picker.getString(R.string.select_all));
        waitForCount(picker, 10);
        Screens.tapInRow(picker, "Engineering", R.id.check_view);
        waitForCount(picker, 5);
    }

    @Test
    public void searchHitsAreChosen() {
        SelectHomeActivity picker = createGroupPicker();
        Screens.titleAction(picker, R.id.title_bar, 0);
        Screens.waitFor(picker, "the search box", () -> picker.findViewById(R.id.et_search) != null);
        ((EditText) picker.findViewById(R.id.et_search)).setText("Gao");
        Screens.tap(picker, "Lily Gao");
        waitForCount(picker, 1);
    }

    @Test
    public void chosenUsersListRemovesOne() {
        SelectHomeActivity picker = createGroupPicker();
        open(picker, "Example Corp");
        // Checking Operations chooses its 3 users at once.
        Screens.tapInRow(picker, "Operations", R.id.check_view);
        waitForCount(picker, 3);
        // Opens the list of chosen users; removing kevin there and going back leaves 2 in the
        // count.
        picker.findViewById(R.id.layout_select_members).performClick();
        Screens.tapInRow(picker, "Kevin He", R.id.remove_icon);
        Screens.waitFor(picker, "kevin off the list", () -> !Screens.texts(picker).contains("Kevin He"));
        picker.onBackPressed();
        waitForCount(picker, 2);
    }
}
