package ai.ralnerel.yql.android.push;

import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.MQTTService;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.im.IMClientImpl;
import ai.ralnerel.yql.android.push.hwpush.HWPush;
import ai.ralnerel.yql.android.push.jpush.JPush;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The push service of this phone: Huawei push on EMUI, JPush elsewhere. Push runs only while the
 * app is in the background.
 */
public class PushUtils {
    private static AbsPush push;

    private static synchronized AbsPush getPush() {
        if (push == null) {
            push = RomUtils.isEmui() ? new HWPush() : new JPush();
            push.init(YQLApplication.getContext());
        }
        return push;
    }

    public static void startPush() {
        getPush().startPush();
    }

    public static void stopPush() {
        getPush().stopPush();
    }

    public static void clearNotification() {
        getPush().clearPush();
    }

    /**
     * Registers the device's push token with the server (network call: not on the main thread).
     */
    public static void bindDevice(String token) {
        if (TextUtils.isEmpty(token) || !UserCache.isLogin()) {
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("pns", RomUtils.isEmui() ? "huawei" : "jpush");
        body.put("token", token);
        body.put("osType", "android");
        try {
            ApiService.getUserService().bindDevice(body).execute();
        } catch (Exception e) {
            LogUtil.e("PushUtils", e.getMessage());
        }
    }

    /**
     * A push arrived: fetch and store the new plain and encrypted messages, as MQTTService does for
     * its commands. Returns when they are stored (so setBadge counts them): not on the main thread.
     */
    public static void syncMessage(Context context) throws InterruptedException {
        MQTTService sync = new MQTTService();
        sync.onMessageEvent(0, false);
        sync.onMessageEvent(0, true);
        IMClientImpl.awaitFetches();
    }

    /**
     * The app icon's badge shows the unread messages.
     */
    public static void setBadge(Context context) {
        getPush().setBadgeCount(context, GroupStoreHelper.getUnReadCount(false) + GroupStoreHelper.getUnReadCount(true));
    }
}
