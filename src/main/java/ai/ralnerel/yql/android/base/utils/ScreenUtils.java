/*
 * Converts dp to pixels with the display density and reports the display's width and height in
 * pixels.
 */
package ai.ralnerel.yql.android.base.utils;

import android.content.Context;

public class ScreenUtils {

    public static float dip2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dip2pxFloat(context, dp) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
