/*
 * Drives a group's info screen end to end. A group is created through the REST helper with the
 * signed-in account as a member, its chat is opened, and the last title-bar action opens the info
 * screen. The favourites switch is then toggled on and off. Each toggle is checked three ways: by
 * the toast text, by the switch state, and by whether the server's favourites listing holds the
 * group id. Favs.settle runs after each toggle and after each test, so the next reads start from a
 * settled state.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.home.Chats;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ralnerel.ai.android.collection.Favs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Kevin collects a group from its info screen's favourites switch, and uncollects it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CollectGroupTest {

    @After
    public void settle() {
        Favs.settle();
    }

    @Test
    public void favouritesSwitchCollectsAndUncollectsTheGroup() {
        // A unique name keeps the lookup of the chat by name from matching groups that other tests
        // or runs left behind.
        String name = Favs.unique("switch group");
        // The group id is read from obj.groupId in the response and later searched for in the
        // favourites listing.
        String gid = Apps.rest("ivan", "POST", "/api/v1/group", "{\"groupName\":\"" + name + "\",\"userIds\":[\"" + Favs.KEVIN
                + "\",\"u1010\"]}").getAsJsonObject("obj").get("groupId").getAsString();
        Activity chat = Chats.open(Apps.login("kevin", "kevin123"), name);
        ViewGroup actions = (ViewGroup) ((TitleBar) chat.findViewById(R.id.title_bar)).getRightView();
        // The title-bar actions appear asynchronously; once any exist, the info button is taken as
        // the last child.
        Apps.waitFor("the info button", () -> actions.getChildCount() > 0);
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        Activity info = Apps.next(chat);
        assertTrue(info instanceof GroupChatInformationActivity);
        CompoundButton favourite = info.findViewById(R.id.sv_save_to_collection);
        // Waits until the info screen shows the group before the switch is toggled.
        Chats.await(info, name);

        assertEquals(info.getString(R.string.collection_success), toggle(favourite));
        assertTrue(favourite.isChecked());
        assertTrue(Favs.favourites("104").toString().contains("\"collectionId\":\"" + gid + "\""));

        assertEquals(info.getString(R.string.delete_success), toggle(favourite));
        assertFalse(favourite.isChecked());
        // After uncollecting, the id must be absent from the whole listing, which is stricter than
        // the collectionId match checked above.
        assertFalse(Favs.favourites("104").toString().contains(gid));
    }

    /** Taps the switch; answers the toast the change ends with. */
    private static String toggle(CompoundButton favourite) {
        // Recording the count first makes the wait below ignore any toast shown before this tap.
        int shown = ShadowToast.shownToastCount();
        favourite.performClick();
        Apps.waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        // Settles before returning, so the caller's checks of the switch and the listing run after
        // the change has gone through.
        Favs.settle();
        return ShadowToast.getTextOfLatestToast();
    }
}
