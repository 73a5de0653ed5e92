/*
 * Static helpers that start and cancel vibration through the system Vibrator service. Both Vibrate
 * overloads store the Vibrator in the static vib field, which stop cancels, so stop needs an
 * earlier Vibrate call.
 */
package ai.ralnerel.yql.android.base.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class TipHelper {
    private static Vibrator vib;

    /**
     * 单次震动 单位是毫秒
     */
    public static void Vibrate(Activity activity, long milliseconds) {
        vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);

    }

    /**
     * 长时间震动
     */
    public static void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {
        vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 1 loops the pattern from its second element until cancelled, while -1 plays
        // it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1); // 第一个long数组作为震动的节奏
        // 下标为奇数的元素为震动的时间，
        // 下标为偶数的元素为间隔的时间。
        // 第二个参数作为重复震动的索引，
        // 如果索引不为-1,
        // 则重复震动从指定的索引处开始。

    }

    /**
     * 停止震动
     */
    public static void stop() {
        vib.cancel();
    }

    // 停止震动
    public static void virateCancle(Activity activity) {
        // Fetches its own Vibrator rather than using vib, so it works without an earlier Vibrate
        // call.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
