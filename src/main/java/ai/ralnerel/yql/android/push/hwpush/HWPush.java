/*
 * Drives Huawei push. init stores the context and, on a new thread, fetches the push token and
 * passes it to PushUtils.bindDevice. startPush and stopPush switch receiving on and off through
 * HmsMessaging, and clearPush cancels this app's notifications. setBadgeCount sets the icon number
 * through the Huawei launcher's content provider. startPush, stopPush, getRegId and clearPush use
 * the stored context, so init must run first.
 */
package ai.ralnerel.yql.android.push.hwpush;

import ai.ralnerel.yql.android.push.AbsPush;
import ai.ralnerel.yql.android.push.PushUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;

/**
 * Huawei push. New tokens also arrive through HWMessageService.onNewToken.
 */
public class HWPush extends AbsPush {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        // getRegId makes a network call, so it runs off the caller's thread; a null token is then
        // dropped by bindDevice's empty check.
        new Thread(() -> PushUtils.bindDevice(getRegId())).start();
    }

    @Override
    public void startPush() {
        HmsMessaging.getInstance(context).turnOnPush();
    }

    @Override
    public void stopPush() {
        HmsMessaging.getInstance(context).turnOffPush();
    }

    /**
     * The push token (a network call: not on the main thread); null when there is none.
     */
    @Override
    public String getRegId() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The manifest entry may hold the id as "appid=12345"; the prefix is cut so that
            // getToken receives "12345".
            String appId = metaData == null ? null : metaData.getString("com.huawei.hms.client.appid");
            if (appId != null && appId.startsWith("appid=")) {
                appId = appId.substring("appid=".length());
            }
            // Any exception on the way here ends in the catch, which returns null as the "no
            // token" answer.
            return HmsInstanceId.getInstance(context).getToken(appId, "HCM");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The badge through the Huawei launcher.
     */
    @Override
    public void setBadgeCount(Context context, int count) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch activity there is no class name to name the icon by, so no badge is
            // sent.
            if (launch == null || launch.getComponent() == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launch.getComponent().getClassName());
            extra.putInt("badgenumber", count);
            // Exceptions from this provider call are printed, not thrown, so a failed badge update
            // never reaches the caller.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearPush() {
        // cancelAll removes every notification this app has shown, not only the ones from push.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
