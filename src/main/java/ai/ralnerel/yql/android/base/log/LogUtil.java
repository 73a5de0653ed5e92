package ai.ralnerel.yql.android.base.log;

import android.util.Log;

import com.ralnerel.ai.yql.BuildConfig;

/**
 * Log wrapper. Errors are always logged, the rest only with BuildConfig.LOG_DEBUG. Null messages
 * are allowed.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
