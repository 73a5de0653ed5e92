/*
 * Caches whether the active network is connected in a static flag that reset refreshes and
 * isIsNetworkAvailable reads.
 */
package ai.ralnerel.yql.android.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, read again by reset (on start and on every connectivity change).
 */
public class NetworkUtils {
    /**
     * Starts true, so checks made before the first reset report a network.
     */
    private static boolean networkAvailable = true;

    public static void reset(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager or no active network counts as offline.
        networkAvailable = info != null && info.isConnected();
    }

    public static boolean isIsNetworkAvailable() {
        return networkAvailable;
    }
}
