// Stand-in for JPush (cn.jpush.android.api.JPushInterface), a push service that cannot be had here
// (no network): nothing registers, so the registration id stays empty; stopping and resuming only
// set what isPushStopped answers, and the other calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void clearAllNotifications(Context context) {
    }

    public static void setBadgeNumber(Context context, int num) {
    }
}
