/*
 * Keeps the time of the last app update check in a private SharedPreferences file, which is looked
 * up again on each call. The time reads 0 until it is first set.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.base.BaseModule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App values that outlive a login session.
 */
public class AppCache {
    private static final String SP_NAME = "app_cache";

    private static SharedPreferences sp() {
        return BaseModule.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static long getAppCheckUpdateTime() {
        return sp().getLong("app_check_update_time", 0);
    }

    public static void setAppCheckUpdateTime(long time) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new time.
        sp().edit().putLong("app_check_update_time", time).apply();
    }
}
