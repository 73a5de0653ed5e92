/*
 * Tests that choosing a language or a text size saves the choice and rebuilds the open screens
 * with it. choose logs in, opens settings from the slide menu, opens a chooser from a settings row
 * and clicks an option. It then watches Menu.CREATED, which it reads as the activities created
 * since it was cleared: first for the rebuilt chooser, then, after going back, for a new home and
 * a new settings activity. Menu.forget runs after each test.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.home.HomeActivity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language and text size: the choice is saved, and every open screen is built again with it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndTextSizeTest {

    /**
     * Opens settings from Home, picks an option on the screen that a settings row opens, goes back;
     * answers Home and settings as they were built again.
     */
    private static Activity[] choose(int settingsRow, int choice) {
        Activity home = Menu.login();
        SystemSettingsActivity settings = Menu.open(home, R.id.slide_menu_settings);
        settings.findViewById(settingsRow).performClick();
        Activity chooser = Apps.next(settings);
        // Cleared just before the click, so the only entry after it is the chooser built again.
        Menu.CREATED.clear();
        chooser.findViewById(choice).performClick();
        // The old chooser must be destroyed and exactly one new activity created.
        Apps.waitFor("the chooser rebuilt", () -> chooser.isDestroyed() && Menu.CREATED.size() == 1);
        Activity again = Menu.CREATED.get(0);
        // The rebuilt chooser keeps the chosen option checked.
        assertTrue(((RadioButton) again.findViewById(choice)).isChecked());
        ((ViewGroup) again.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        // The back press's result is handed to settings by hand, with the rebuilt chooser's result
        // code.
        shadowOf(settings).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), null);
        Activity[] rebuilt = new Activity[2];
        Apps.waitFor("home and settings rebuilt", () -> {
            for (Activity activity : Menu.CREATED) {
                if (activity instanceof HomeActivity) {
                    rebuilt[0] = activity;
                } else if (activity instanceof SystemSettingsActivity) {
                    rebuilt[1] = activity;
                }
            }
            // Done once both old screens are destroyed and a new home and a new settings activity
            // have been seen; a later match overwrites an earlier one in its slot.
            return home.isDestroyed() && settings.isDestroyed() && rebuilt[0] != null && rebuilt[1] != null;
        });
        // Slot 0 holds home and slot 1 holds settings.
        return rebuilt;
    }

    @After
    public void tearDown() {
        Menu.forget();
    }

    @Test
    public void changeTheLanguage() {
        Activity[] rebuilt = choose(R.id.layout_languages, R.id.rb_zh_CN);
        for (Activity activity : rebuilt) {
            // Both rebuilt screens use simplified Chinese as their first locale.
            assertEquals(Locale.SIMPLIFIED_CHINESE, activity.getResources().getConfiguration().getLocales().get(0));
        }
        assertEquals(rebuilt[1].getString(R.string.lang_zh_CN), ((TextView) rebuilt[1].findViewById(R.id.tv_languages)).getText().toString());
        // the settings screen's title, in Chinese
        assertTrue(StartApp.texts(rebuilt[1].getWindow().getDecorView()).contains("设置"));
    }

    @Test
    public void changeTheTextSize() {
        Activity[] rebuilt = choose(R.id.layout_text_size, R.id.rb_large);
        for (Activity activity : rebuilt) {
            // The large option's font scale is compared within 0.0001 on both rebuilt screens.
            assertEquals(1.1764706f, activity.getResources().getConfiguration().fontScale, 0.0001f);
        }
        assertEquals(rebuilt[1].getString(R.string.large), ((TextView) rebuilt[1].findViewById(R.id.tv_text_size)).getText().toString());
    }
}
