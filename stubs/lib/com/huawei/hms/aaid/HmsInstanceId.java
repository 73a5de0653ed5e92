// Stand-in for Huawei push (com.huawei.hms.aaid.HmsInstanceId), which cannot be had here (no
// network): no token is ever issued, so getToken answers an empty one.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String tokenScope) {
        return "";
    }
}
