/*
 * Exercises the contacts area through the Screens helpers. contactsTab first has another account
 * post a message to the account that then signs in, so the sender shows among recent contacts, and
 * then switches the bottom bar to Contacts. The profile helper builds on it by tapping that sender
 * and waiting for the profile's phone number. Each test starts from one of these helpers, taps by
 * visible text, and waits with Screens.waitFor for content that loads asynchronously. It then
 * checks either the texts on screen or the intents that the profile and reporting screens start
 * for dialling and mail.
 */
package ai.ralnerel.yql.android.contacts;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.contacts.department.DepartmentActivity;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Contacts tab, the department tree and a user's profile, from erin's sign-in on. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** Erin signs in (judy has written to her) and opens the Contacts tab. */
    static Activity contactsTab() {
        // The message gives the account that signs in a recent contact, which the tab and profile
        // steps below look for by name.
        Apps.rest("judy", "POST", "/api/v1/message", "{\"userId\":\"u1005\",\"msgContentType\":101,\"content\":{\"text\":\"Hi Erin\"}}");
        Activity home = Apps.login("erin", "erin123");
        // The tab is found by its label inside the bottom bar, so the text has to match the footer
        // string resource.
        Screens.tap(home, R.id.bottom_layout, home.getString(R.string.footer_menu_contract));
        return home;
    }

    /** Judy's profile, opened from the recent contacts. */
    static UserInfoActivity judysProfile() {
        Activity home = contactsTab();
        Screens.tap(home, R.id.contract_list, "Judy Xu");
        UserInfoActivity profile = Screens.next(home, UserInfoActivity.class);
        // Waiting for the phone number means the profile has loaded before callers tap its rows.
        Screens.waitFor(profile, "judy's profile", () -> Screens.texts(profile).contains("+1 555 0110"));
        return profile;
    }

    @Test
    public void contactsTabListsRecentContactsOfTheSyncedCompany() {
        Activity home = contactsTab();
        // Searching only under the contact list keeps the same name elsewhere on screen from
        // satisfying the wait.
        Screens.waitFor(home, "judy in the contacts", () -> Screens.find(home.findViewById(R.id.contract_list), "Judy Xu") != null);
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("Organization", "Judy Xu", "Account manager")));
    }

    @Test
    public void departmentTreeGoesDownToTheMembers() {
        Activity home = contactsTab();
        Screens.tap(home, "Organization");
        DepartmentActivity tree = Screens.next(home, DepartmentActivity.class);
        Screens.tap(tree, "Example Corp");
        // At the company level both departments and a direct member of the company show.
        Screens.waitFor(tree, "the company level", () -> Screens.texts(tree).containsAll(Arrays.asList("Engineering", "Sales", "Alice Chen")));
        Screens.tap(tree, "Sales");
        Screens.waitFor(tree, "sales members", () -> Screens.texts(tree).containsAll(Arrays.asList(
                "Organization", "Example Corp", "Sales", "Erin Liu", "Ivan Ma", "Judy Xu")));
        // One level down only that department's members show, so the company-level member must be
        // gone.
        assertFalse(Screens.texts(tree).contains("Alice Chen"));
    }

    @Test
    public void profileShowsTheUser() {
        UserInfoActivity profile = judysProfile();
        // The department row fills in separately from the name, so it gets its own wait before the
        // other texts are checked.
        Screens.waitFor(profile, "the department", () -> Screens.texts(profile).contains("Sales"));
        assertTrue(Screens.texts(profile).containsAll(Arrays.asList("Judy Xu", "Account manager", "judy@example.com")));
    }

    @Test
    public void departmentRowOpensTheUsersDepartment() {
        UserInfoActivity profile = judysProfile();
        Screens.tap(profile, "Sales");
        DepartmentActivity tree = Screens.next(profile, DepartmentActivity.class);
        Screens.waitFor(tree, "sales members", () -> Screens.texts(tree).containsAll(Arrays.asList("Example Corp", "Ivan Ma", "Judy Xu")));
    }

    @Test
    public void sendMessageOpensThePrivateChat() {
        UserInfoActivity profile = judysProfile();
        Screens.tap(profile, profile.getString(R.string.send_message));
        ChatActivity chat = Screens.next(profile, ChatActivity.class);
        Screens.waitFor(chat, "the chat with judy", () -> Screens.texts(chat).contains("Judy Xu"));
    }

    @Test
    public void phoneRowDialsAndEmailRowComposes() {
        UserInfoActivity profile = judysProfile();
        Screens.tap(profile, "+1 555 0110");
        // The dial intent is read straight from the shadow's list of started activities, since it
        // opens no screen of the app.
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0110", dial.getDataString());
        Screens.tap(profile, "judy@example.com");
        // The compose intent arrives wrapped in a chooser; the mailto intent is its EXTRA_INTENT.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:judy@example.com", mail.getDataString());
    }

    @Test
    public void reportingLineShowsTheManagersAndOffersACall() {
        UserInfoActivity profile = judysProfile();
        Screens.tap(profile, profile.getString(R.string.reporting_line));
        Activity line = Screens.next(profile, ai.ralnerel.yql.android.contacts.ReportingRelationshipActivity.class);
        Screens.waitFor(line, "the managers", () -> Screens.texts(line).containsAll(Arrays.asList("Alice Chen", "Ivan Ma", "Judy Xu")));
        View ivan = Screens.find(line.getWindow().getDecorView(), "Ivan Ma");
        // Climbs from the name's text view to the nearest long-clickable ancestor, the view that
        // holds the long-press handler.
        while (!ivan.isLongClickable()) {
            ivan = (View) ivan.getParent();
        }
        ivan.performLongClick();
        // The long press shows a popup, read as the latest popup window recorded on the
        // application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_call).performClick();
        // The popup's call option starts a dial of the manager's number, checked through its tel
        // URI.
        assertEquals("tel:+1 555 0109", shadowOf(line).getNextStartedActivity().getDataString());
        Screens.tap(line, "Alice Chen");
        UserInfoActivity alice = Screens.next(line, UserInfoActivity.class);
        // The job title confirms that the tapped manager's profile has loaded.
        Screens.waitFor(alice, "alice's profile", () -> Screens.texts(alice).contains("CEO"));
    }
}
