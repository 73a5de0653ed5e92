/*
 * Static helpers: the device's Android ID read through BaseModule's context, the app's version
 * code, and a status suffix for display.
 */
package ai.ralnerel.yql.android.base.utils;

import ai.ralnerel.yql.android.base.BaseModule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class CommonUtils {

    public static String getAndroidId() {
        return Settings.Secure.getString(BaseModule.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package manager cannot find the package.
            return 0;
        }
    }

    /**
     * A user's status as shown after the name: "(status)", or nothing.
     */
    public static String statusFormat(String status) {
        // For example, "busy" gives "(busy)", and null or "" gives "".
        return TextUtils.isEmpty(status) ? "" : "(" + status + ")";
    }
}
