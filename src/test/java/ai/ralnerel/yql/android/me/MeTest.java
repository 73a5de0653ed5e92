/*
 * Tests of the Me fragment, changing the profile avatar, and ordering the footer tabs on the app
 * settings screen. Each test logs in through Menu and opens screens from the slide menu, and
 * Menu.forget runs after each one. drag replays a long press and a finger's moves on the settings
 * RecyclerView. laidOut idles the looper in 20 ms steps until enough rows exist, and the tests
 * then read the footer and the rows back as texts.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.home.HomeActivity;
import ai.ralnerel.yql.android.me.app.AppSettingActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, my profile and avatar, and the order of the footer tabs. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @After
    public void tearDown() {
        Menu.forget();
    }

    @Test
    public void meTabShowsMeWithMyDepartment() {
        HomeActivity home = (HomeActivity) Menu.login();
        // Waits until this user's department is in the local store, so the fragment has a name to
        // show.
        Services.waitFor("the departments", () -> DepartmentStoreHelper.getDepartmentById(UserCache.getUser().getDepartmentId()) != null);
        MeFragment me = new MeFragment();
        // The fragment is added over the content view with commitNow, so its view exists at once.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        TextView department = me.requireView().findViewById(R.id.slide_menu_department);
        // The department row is expected to show "Operations" from the server's data.
        Apps.waitFor("my department", () -> department.isShown() && "Operations".contentEquals(department.getText()));
        assertEquals(UserCache.getUser().getName(), ((TextView) me.requireView().findViewById(R.id.slide_menu_name)).getText().toString());
    }

    @Test
    public void replaceMyAvatarWithAPhoto() throws Exception {
        Activity home = Menu.login();
        // The avatar URL before the change, kept to show that it changes.
        String before = UserCache.getUser().getAvatarOUrl();
        UserProfileActivity profile = Menu.open(home, R.id.slide_menu_profile);
        profile.findViewById(R.id.layout_user_avatar).performClick();
        Menu.tapInDialog(profile.getString(R.string.take_photo));
        // Take photo starts the camera; the test answers it with a three-byte file it writes
        // itself.
        Intent camera = shadowOf(profile).getNextStartedActivity();
        File shot = new File(profile.getExternalCacheDir(), "shot.jpg");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        // The picture-selector result lists that file, and the screen then starts a crop on it.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(shot.getPath(), null, shot.getPath()))));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("shot.jpg", crop.getData().getLastPathSegment());
        // The crop's EXTRA_OUTPUT is where the cropped image goes. Writing bytes there before
        // returning RESULT_OK does the cropper's part.
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cut.getPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        Apps.waitFor("the upload", () -> profile.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the upload, the avatar URL is a new path under /avatar/origin/.
        assertTrue(UserCache.getUser().getAvatarOUrl().contains("/avatar/origin/"));
        assertNotEquals(before, UserCache.getUser().getAvatarOUrl());
    }

    @Test
    public void orderTheFooterTabs() {
        HomeActivity home = (HomeActivity) Menu.login();
        AppSettingActivity settings = Menu.open(home, R.id.slide_menu_app_setting);
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Dragging row 1 down to row 3 is expected to make the footer on the settings screen read
        // contacts, favourites, message.
        drag(list, 1, 3);
        View footer = settings.findViewById(R.id.bottom_layout);
        String message = settings.getString(R.string.footer_menu_message);
        String contacts = settings.getString(R.string.footer_menu_contract);
        String favourites = settings.getString(R.string.footer_menu_collection);
        assertEquals(Arrays.asList(contacts, favourites, message), StartApp.texts(footer));
        // Back: Robolectric's onBackPressed skips Activity.finish(), which Android's back calls.
        settings.finish();
        // The finished settings' result is delivered to home by hand, and the looper is idled so
        // home applies the new order.
        shadowOf(home).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(contacts, favourites, message), StartApp.texts(home.findViewById(R.id.bottom_layout)));
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The pager's page titles follow the new order too, with message now at page 2.
        assertEquals(message, pager.getAdapter().getPageTitle(2));
    }

    /**
     * Runs on a 360 x 800 dp screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void messageAloneUnderMoreAppsStaysThere() {
        HomeActivity home = (HomeActivity) Menu.login();
        AppSettingActivity settings = Menu.open(home, R.id.slide_menu_app_setting);
        // Message goes below "More apps"; the footer keeps three tabs, so Mail comes up in its place.
        drag(settings.findViewById(R.id.recycler_view), 1, 5);
        settings.finish();
        // A newly built settings screen reads back the order that was saved when the first one
        // finished.
        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler_view);
        // Waits for at least six rows. The last three must be mail, more apps and message, so
        // message stayed below more apps.
        laidOut(list, 6);
        List<String> rows = StartApp.texts(list);
        assertEquals(Arrays.asList(again.getString(R.string.footer_menu_mail), again.getString(R.string.more_apps),
                again.getString(R.string.footer_menu_message)), rows.subList(rows.size() - 3, rows.size()));
    }

    /** Long-presses a row and drags it down past another row, half a row at a time, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        // Rows up to the target must exist before their positions are read.
        laidOut(list, to + 1);
        View row = list.getChildAt(from);
        float x = row.getWidth() / 2f;
        // The touch starts at the centre of the source row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second of looper time turns the press into a long press, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 2 × (to − from) + 1 moves of half a row each: for 1 → 3 that is 5 moves, ending 2.5 row
        // heights below the start.
        for (int i = 0; i <= 2 * (to - from); i++) {
            y += row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Lifts the finger, then idles a second so the drop can settle.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until the list has laid out at least this many rows. */
    private static void laidOut(RecyclerView list, int rows) {
        Apps.waitFor("the rows laid out", () -> {
            // Each poll advances 20 ms, so layout passes queued on the main looper get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() >= rows;
        });
    }
}
