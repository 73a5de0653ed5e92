/*
 * Robolectric tests that sign in and drive the home screen: the footer tabs and the pager page
 * each one selects, the page picked by a new intent, the unread badge, the sync done on entry, the
 * slide menu's rows, a kick-out event, reconnecting after a connectivity broadcast, and the
 * favourites bar that takes the footer's place. The helpers footer, page and next read the views
 * and started intents that the tests check. next polls the shadow's started-intent queue through
 * Apps.waitFor, so a test can click and then wait for the screen that follows. Several tests post
 * EventBus events directly and record what gets posted with Events.listen, stopping the recorder
 * before they assert.
 */
package ai.ralnerel.yql.android.home;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Alice;
import ai.ralnerel.yql.android.base.Events;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.event.KickOutEvent;
import ai.ralnerel.yql.android.base.event.ShowCollectionBottom;
import ai.ralnerel.yql.android.contacts.fragment.ContactsFragment;
import ai.ralnerel.yql.android.encrypt.EncryptionChatListActivity;
import ai.ralnerel.yql.android.group.home.GroupFragment;
import ai.ralnerel.yql.android.group.rename.NameSetActivity;
import ai.ralnerel.yql.android.home.view.FooterMenuView;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.login.LoginActivity;
import ai.ralnerel.yql.android.me.SystemSettingsActivity;
import ai.ralnerel.yql.android.me.UserProfileActivity;
import ai.ralnerel.yql.android.me.app.AppSettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ralnerel.ai.android.servicemanager.GlobalConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each child of this container is one tab: the tests read a tab's child 1 as its label and its
     * child 0 as the icon group that holds the badge.
     */
    private static ViewGroup footer(Activity home) {
        return home.findViewById(R.id.footer_layout);
    }

    private static Fragment page(Activity home) {
        // The current page is found by asking the pager's adapter for the item at the current
        // position; tests compare the class of that fragment to learn which page is showing.
        ViewPager pager = home.findViewById(R.id.view_pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The next screen an activity opens (other started intents, e.g. the permission request, are passed over). */
    static Activity next(Activity from) {
        // A one-slot array, because the lambda can't assign to a local variable; it carries the
        // found intent out of the wait.
        Intent[] started = new Intent[1];
        Apps.waitFor("a screen opened by " + from.getClass().getSimpleName(), () -> {
            // Each getNextStartedActivity call removes one intent, so skipped intents are gone for
            // good; a poll that empties the queue without finding an explicit intent answers
            // false, and the wait tries again.
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Only an intent with a component names a screen of the app; intents without one
                // are consumed and ignored.
                if (intent.getComponent() != null) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Apps.open builds the activity from the explicit intent, and callers assert on that new
        // screen rather than on the one that started it.
        return Apps.open(started[0]);
    }

    @Test
    public void homeShowsTheFooterTabsWithTheMessagePageFirst() {
        // The three labels are read in footer order, and the test expects message, contacts,
        // favourites, with the message page, a GroupFragment, shown first.
        Activity home = Apps.login("alice", "alice123");
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < footer(home).getChildCount(); i++) {
            tabs.add(((TextView) ((ViewGroup) footer(home).getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of(home.getString(R.string.footer_menu_message), home.getString(R.string.footer_menu_contract),
                home.getString(R.string.footer_menu_collection)), tabs);
        assertTrue(page(home) instanceof GroupFragment);
    }

    @Test
    public void footerTabsSwitchPages() {
        Activity home = Apps.login("alice", "alice123");
        // Child 1 is the contacts tab. The page switch is polled for, not assumed to happen at
        // once.
        footer(home).getChildAt(1).performClick();
        Apps.waitFor("contacts page", () -> page(home) instanceof ContactsFragment);
        TextView contacts = (TextView) ((ViewGroup) footer(home).getChildAt(1)).getChildAt(1);
        // The selected tab's label is expected to turn green.
        assertEquals(home.getResources().getColor(R.color.green), contacts.getCurrentTextColor());
        footer(home).getChildAt(2).performClick();
        // The favourites page is matched by its simple class name, since its class is not imported
        // here.
        Apps.waitFor("favourites page", () -> page(home).getClass().getSimpleName().equals("CollectionFragment"));
        // Going back to the first tab shows that switching works in both directions.
        footer(home).getChildAt(0).performClick();
        Apps.waitFor("message page", () -> page(home) instanceof GroupFragment);
    }

    @Test
    public void homeOpensOnTheGivenPage() {
        Activity home = Apps.login("alice", "alice123");
        // A new intent with KEY_FRAGMENT 1 is delivered to the running home activity, and the test
        // expects it to switch to the contacts page.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(home, HomeActivity.class).putExtra(HomeActivity.KEY_FRAGMENT, 1));
        Apps.waitFor("contacts page", () -> page(home) instanceof ContactsFragment);
        // Once logged out, the next new intent is expected to send the app to the login screen
        // instead of switching pages.
        UserCache.logout();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(home, HomeActivity.class).putExtra(HomeActivity.KEY_FRAGMENT, 0));
        assertTrue(next(home) instanceof LoginActivity);
    }

    @Test
    public void messageTabShowsTheUnreadTotal() {
        Activity home = Apps.login("alice", "alice123");
        Alice.messageFromBob();
        // The badge is child 1 of the icon group, which is child 0 of the first tab.
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) footer(home).getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Polls until the stored unread count is above zero and the badge is visible and shows it,
        // capped as "99+": for example, 120 unread must show "99+" and 7 must show "7".
        Services.waitFor("the message and its badge", () -> {
            int unread = GroupStoreHelper.getUnReadCount(false);
            return unread > 0 && badge.getVisibility() == View.VISIBLE
                    && badge.getText().toString().equals(unread > 99 ? "99+" : String.valueOf(unread));
        });
    }

    @Test
    public void enteringHomeSyncsChatsAndEnterpriseSettings() {
        // A random name keeps this run's chat apart from chats left on the same server by earlier
        // runs.
        String name = "kevin+alice " + UUID.randomUUID();
        // The group is created over REST by another account before login, so it can reach the
        // local store only through the sync done when home opens.
        JsonObject group = Apps.rest("kevin", "POST", "/api/v1/group", "{\"userIds\":[\"u1001\"],\"groupName\":\"" + name + "\"}");
        // The response's obj.groupId is the key used for the local lookups below.
        String groupId = group.getAsJsonObject("obj").get("groupId").getAsString();
        Activity home = Apps.login("alice", "alice123");
        // Three signs of the sync are awaited together: the group in the local store, the
        // groups-initialised flag, and an enterprise update time above zero.
        Services.waitFor("the chat and the enterprise settings", () -> GroupStoreHelper.getGroup(groupId) != null
                && UserCache.isInitGroups() && UserCache.getEnterpriseUpdateTime() > 0);
        assertEquals(name, GroupStoreHelper.getGroup(groupId).getGroupName());
        // The mail switch is expected to come on from the enterprise settings the server returned.
        assertTrue("the mail switch from the enterprise settings", GlobalConfig.MAIL_ENABLE);
        // The chat's name must also appear among the texts of the message page.
        Services.waitFor("the chat listed", () -> StartApp.texts(page(home).getView()).contains(name));
    }

    @Test
    public void slideMenuShowsMeAndOpensItsScreens() {
        Activity home = Apps.login("alice", "alice123");
        ((ViewGroup) page(home).getView().findViewById(R.id.title_bar)).getChildAt(0).performClick();
        // The drawer is the first child of the content view.
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // An off-screen bitmap to draw into. Each poll advances the looper 100 ms and draws the
        // decor view, so the drawer's slide can progress until it reports open.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Apps.waitFor("the drawer", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            home.getWindow().getDecorView().draw(new Canvas(bitmap));
            return drawer.isDrawerOpen(Gravity.START);
        });
        // The drawer shows the signed-in user's display name.
        assertTrue(StartApp.texts(drawer).contains("Alice Chen"));
        // rows and screens are parallel arrays, so row i must open screen i.
        int[] rows = {R.id.slide_menu_profile, R.id.slide_menu_status, R.id.slide_menu_encrypted_chat, R.id.slide_menu_app_setting,
                R.id.slide_menu_settings};
        Class<?>[] screens = {UserProfileActivity.class, NameSetActivity.class, EncryptionChatListActivity.class,
                AppSettingActivity.class, SystemSettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // home stays the activity that starts each screen; next skips any implicit intents and
            // opens the explicit one.
            home.findViewById(rows[i]).performClick();
            Activity screen = next(home);
            assertEquals(screens[i], screen.getClass());
            // The opened screen must not finish itself at once, and its class name labels any
            // failure.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void kickOutOpensTheLoginScreen() {
        Activity home = Apps.login("alice", "alice123");
        // The kick-out event is posted straight on the default bus. The test expects home to open
        // login, finish itself and clear the logged-in state.
        EventBus.getDefault().post(new KickOutEvent());
        assertTrue(next(home) instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(UserCache.isLogin());
    }

    @Test
    public void networkChangeReconnectsMqtt() {
        Apps.login("alice", "alice123");
        // Records the events that get posted, so the test can look for a connected event.
        Events events = Events.listen();
        // First waits for the initial MQTT connection, so the disconnect below has something to
        // drop.
        Services.waitFor("mqtt", () -> events.any(Alice::connected));
        IMManager.getClient().disconnect();
        // Clearing after the disconnect means the next wait needs a fresh connected event, not the
        // one already seen.
        events.seen.clear();
        // A connectivity-change broadcast is expected to make the app connect again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Services.waitFor("mqtt again", () -> events.any(Alice::connected));
        // Recording stops before the message is sent; the last check goes by the store, not by
        // events.
        events.stop();
        String id = Alice.messageFromBob();
        // A message that arrives and is stored shows the new connection carries traffic, not only
        // that it reported connected.
        Services.waitFor("a message over the new connection", () -> MessageStoreHelper.getMessage(id) != null);
    }

    @Test
    public void favouritesBarReplacesTheFooterUntilBack() {
        Activity home = Apps.login("alice", "alice123");
        Events events = Events.listen();
        // A show event carrying a label asks home to show the favourites bar with that text.
        ShowCollectionBottom show = new ShowCollectionBottom(true);
        show.setText("2 selected");
        EventBus.getDefault().post(show);
        View bar = home.findViewById(R.id.collection_bottom);
        FooterMenuView footer = home.findViewById(R.id.bottom_layout);
        // While the bar shows, it is visible and the footer is gone.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(StartApp.texts(bar).contains("2 selected"));
        // Taps forward, then delete; each tap is expected to post a CollectionEvent.
        home.findViewById(R.id.forward_iv).performClick();
        home.findViewById(R.id.delete_iv).performClick();
        events.stop();
        // Only CollectionEvents are kept, in the order they were posted, so the actions must be
        // forward's and then delete's.
        assertEquals(List.of("collection_image_forward", "collection_image_delete"), events.seen.stream()
                .filter(e -> e instanceof CollectionEvent).map(e -> ((CollectionEvent) e).getAction()).collect(Collectors.toList()));
        // Back closes the bar and brings the footer back without finishing home, so the bar uses
        // up the back press first.
        home.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(home.isFinishing());
    }
}
