/*
 * Drives the system settings screen under Robolectric. Each test logs in with Menu.login, opens
 * the settings row of the home drawer with Menu.open, and then checks what the screen shows or
 * where a tap leads. The cache tests first write a 3000-byte file into the app's cache folder so
 * the shown size has a known value. They poll that label with Apps.waitFor rather than reading it
 * at once. Confirmation dialogs are answered through Menu.tapInDialog.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;
import ai.ralnerel.yql.android.login.LoginActivity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** System settings from the home drawer: the rows, the cache, About and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, passing or failing, so a failed assertion still leaves
        // the bus free of this test's activities.
        Menu.forget();
    }

    @Test
    public void settingsShowLanguageTextSizeAndCacheSize() throws Exception {
        Activity home = Menu.login();
        // The label awaited below is "3.00 kB", which is 3000 / 1000 with two decimals. Changing
        // the byte count changes the expected string.
        Files.write(new File(home.getCacheDir(), "img.cache").toPath(), new byte[3000]);
        SystemSettingsActivity settings = Menu.open(home, R.id.slide_menu_settings);
        TextView cache = settings.findViewById(R.id.tv_cache_size);
        // Polled rather than asserted at once, since the text may still be unset when the screen
        // first appears.
        Apps.waitFor("the cache size", () -> cache.getText().toString().equals("3.00 kB"));
        // Compares every text under the decor view in order, so adding, removing or moving a row
        // breaks this list. follow_system appears twice, once under languages and once under text
        // size.
        assertEquals(Arrays.asList(settings.getString(R.string.back), settings.getString(R.string.system_settings),
                settings.getString(R.string.languages), settings.getString(R.string.follow_system),
                settings.getString(R.string.text_size), settings.getString(R.string.follow_system),
                settings.getString(R.string.clear_cache), "3.00 kB", settings.getString(R.string.about),
                settings.getString(R.string.sign_out)), StartApp.texts(settings.getWindow().getDecorView()));
        // The title bar keeps the status bar's strip free: the title lies below it.
        ArrayList<View> titles = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(titles, settings.getString(R.string.system_settings), View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        // at[1] receives the title's top edge, measured from the top of the window.
        titles.get(0).getLocationInWindow(at);
        int statusHeight = StatusBarUtil.getStatusHeight(settings);
        // statusHeight > 0 is checked first because with a zero height, at[1] >= 0 would hold for
        // any layout.
        assertTrue(at[1] + " below " + statusHeight, statusHeight > 0 && at[1] >= statusHeight);
    }

    @Test
    public void clearTheCache() throws Exception {
        Activity home = Menu.login();
        File file = new File(home.getCacheDir(), "img.cache");
        Files.write(file.toPath(), new byte[3000]);
        SystemSettingsActivity settings = Menu.open(home, R.id.slide_menu_settings);
        TextView cache = settings.findViewById(R.id.tv_cache_size);
        Apps.waitFor("the cache size", () -> cache.getText().toString().equals("3.00 kB"));
        // The row only asks for confirmation; nothing is deleted until Confirm is tapped below.
        settings.findViewById(R.id.layout_cache_clear).performClick();
        Menu.tapInDialog(settings.getString(R.string.confirm));
        // The label alone could change without the file going away, so the file's absence is
        // asserted separately.
        Apps.waitFor("an empty cache", () -> cache.getText().toString().equals("0 B"));
        assertFalse(file.exists());
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        Activity home = Menu.login();
        SystemSettingsActivity settings = Menu.open(home, R.id.slide_menu_settings);
        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = Apps.next(settings);
        assertTrue(StartApp.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name) + " 1.0-beta M3 (5)"));
        about.findViewById(R.id.about_check_update).performClick();
        // The check for updates answers with a toast, and ShadowToast keeps the text of the last
        // one shown.
        Apps.waitFor("the answer", () -> about.getString(R.string.already_up_to_date).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signOutClosesEveryScreenAndShowsLogin() {
        Activity home = Menu.login();
        SystemSettingsActivity settings = Menu.open(home, R.id.slide_menu_settings);
        settings.findViewById(R.id.tv_sign_out).performClick();
        Menu.tapInDialog(settings.getString(R.string.confirm));
        // The activity started after Confirm must be the login screen.
        Activity login = Apps.next(settings);
        assertTrue(login instanceof LoginActivity);
        // Both screens below the login screen must be finishing, and the user cache must no longer
        // report a login.
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(UserCache.isLogin());
    }
}
