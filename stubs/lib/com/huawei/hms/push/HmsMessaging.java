// Stand-in for Huawei push (com.huawei.hms.push.HmsMessaging), which cannot be had here (no network):
// turning push on or off does nothing.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void turnOnPush() {
    }

    public void turnOffPush() {
    }
}
