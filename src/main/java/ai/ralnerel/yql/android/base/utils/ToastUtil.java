package ai.ralnerel.yql.android.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one showing.
 */
public class ToastUtil {
    private static Toast toast;

    private static void show(Context context, CharSequence message) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showError(Context context, String message) {
        show(context, message);
    }

    public static void showError(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showSuccess(Context context, String message) {
        show(context, message);
    }

    public static void showSuccess(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * Drops the toast, so the next one is made with the current language and text size.
     */
    public static void recreateToastView() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
