package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.home.adapter.HomePageAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways into this area's screens that the tests share: login, the home drawer, dialogs by their texts. */
public final class Menu {
    /** The activities created since login(), in order. */
    public static final List<Activity> CREATED = new ArrayList<>();

    private Menu() {
    }

    /**
     * Logs frank in, who let the app use storage (Home asks for it at its start) and the camera.
     * Notes every activity created from then on.
     */
    public static Activity login() {
        CREATED.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle state) {
                CREATED.add(activity);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Apps.login("frank", "frank123");
    }

    /** Opens the drawer with the message page's "me" icon, taps a row and answers the screen it opens. */
    public static <T extends Activity> T open(Activity home, int row) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        View title = ((HomePageAdapter) pager.getAdapter()).getGroupFragment().requireView().findViewById(R.id.title_bar);
        ((ViewGroup) title).getChildAt(0).performClick();
        // The drawer slides while frames are drawn.
        View decor = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && !home.findViewById(R.id.slide_menu_settings).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        assertTrue("the drawer is open", home.findViewById(R.id.slide_menu_settings).isShown());
        home.findViewById(row).performClick();
        return Apps.next(home);
    }

    /** Taps the text view showing this text in the dialog shown last. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Ends a test: runs what the main looper still holds (ButterKnife re-enables clicks there, for the
     * whole JVM) and takes the test's activities off the shared event bus: nothing destroys them, and
     * the next test in this JVM would otherwise reach them.
     */
    public static void forget() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity activity : CREATED) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    /** The first visible text view under root that shows this text. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(@NonNull Activity activity) {
        }

        public void onActivityResumed(@NonNull Activity activity) {
        }

        public void onActivityPaused(@NonNull Activity activity) {
        }

        public void onActivityStopped(@NonNull Activity activity) {
        }

        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {
        }

        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
