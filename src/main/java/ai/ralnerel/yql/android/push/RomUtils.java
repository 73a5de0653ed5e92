package ai.ralnerel.yql.android.push;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells which phone system the app runs on, for the choice of the push service.
 */
public class RomUtils {
    private static boolean emui;

    public static void init() {
        emui = !TextUtils.isEmpty(getProperty("ro.build.version.emui"))
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Huawei's EMUI (and Honor), which has Huawei push.
     */
    public static boolean isEmui() {
        return emui;
    }

    private static String getProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
