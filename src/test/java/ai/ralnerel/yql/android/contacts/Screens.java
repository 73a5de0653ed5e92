package ai.ralnerel.yql.android.contacts;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.ui.TitleBar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the area's tests share. Started services run through Services, as the system runs them. Screens are laid
 * out before they are read, so lists show their rows.
 */
public final class Screens {

    private Screens() {
    }

    /** Apps.waitFor, running started services and laying the screen out on each turn. */
    public static void waitFor(Activity screen, String what, BooleanSupplier condition) {
        Apps.waitFor(what, () -> {
            Services.run();
            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return condition.getAsBoolean();
        });
    }

    /** The visible texts of a screen. */
    public static List<String> texts(Activity screen) {
        return StartApp.texts(screen.getWindow().getDecorView());
    }

    /** Whether some visible text on the screen contains the part. */
    public static boolean shows(Activity screen, String part) {
        return texts(screen).stream().anyMatch(t -> t.contains(part));
    }

    /** The first visible text view under a view that shows the text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the class under a view, depth first. */
    public static View firstOf(View view, Class<? extends View> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a text on the screen and taps it (its nearest clickable view, as a finger would). */
    public static void tap(Activity screen, String text) {
        tap(screen, android.R.id.content, text);
    }

    /** Taps a text under the view with the given id. */
    public static void tap(Activity screen, int in, String text) {
        waitFor(screen, "\"" + text + "\" on " + screen.getClass().getSimpleName() + " " + texts(screen),
                () -> find(screen.findViewById(in), text) != null);
        View view = find(screen.findViewById(in), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(screen, "the tap", () -> true);
    }

    /** Taps the view with the id in the list row (id R.id.root) that shows the text. */
    public static void tapInRow(Activity screen, String text, int id) {
        waitFor(screen, "\"" + text + "\" on " + screen.getClass().getSimpleName() + " " + texts(screen),
                () -> find(screen.findViewById(android.R.id.content), text) != null);
        View row = find(screen.findViewById(android.R.id.content), text);
        while (row.getId() != R.id.root) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        waitFor(screen, "the tap", () -> true);
    }

    /** Taps an action button (0 = the first) of the title bar with the given id. */
    public static void titleAction(Activity screen, int titleBarId, int index) {
        waitFor(screen, "the title bar actions of " + screen.getClass().getSimpleName(), () -> {
            View bar = screen.findViewById(titleBarId);
            return bar != null && ((ViewGroup) ((TitleBar) bar).getRightView()).getChildCount() > index;
        });
        titleAction(screen, screen.findViewById(titleBarId), index);
    }

    /** Taps an action button (0 = the first) of a title bar. */
    public static void titleAction(Activity screen, View bar, int index) {
        ((ViewGroup) ((TitleBar) bar).getRightView()).getChildAt(index).performClick();
        waitFor(screen, "the tap", () -> true);
    }

    /**
     * Waits for the activity of that class to be started (other starts, e.g. permission requests, are passed over)
     * and opens it; one started for a result learns its caller, as on a device.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        boolean[] forResult = new boolean[1];
        waitFor(from, cls.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    started[0] = intent;
                }
            }
            ShadowActivity.IntentForResult result;
            while ((result = shadowOf(from).getNextStartedActivityForResult()) != null) {
                forResult[0] |= result.requestCode >= 0 && result.intent.filterEquals(started[0]);
            }
            return started[0] != null;
        });
        T opened = Apps.open(started[0]);
        if (forResult[0]) {
            shadowOf(opened).setCallingActivity(from.getComponentName());
        }
        return opened;
    }
}
