/*
 * Implements the push contract on the static JPushInterface API. init sets up the SDK and then
 * stops push at once, so delivery stays off until startPush resumes it. Most methods use the
 * global YQLApplication context; badge setting and init use the context passed in.
 */
package ai.ralnerel.yql.android.push.jpush;

import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.push.AbsPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPush extends AbsPush {

    @Override
    public void init(Context context) {
        JPushInterface.setDebugMode(true);//正式版的时候设置false，关闭调试
        JPushInterface.init(context);
        // Push stays paused after init; a later startPush call is needed before notifications
        // arrive.
        JPushInterface.stopPush(context);
        LogUtil.e("registrationId", "regId:" + JPushInterface.getRegistrationID(context));
    }

    @Override
    public void startPush() {
        // Resuming also clears any notifications already shown.
        JPushInterface.resumePush(YQLApplication.getContext());
        JPushInterface.clearAllNotifications(YQLApplication.getContext());
    }

    @Override
    public void stopPush() {
        JPushInterface.stopPush(YQLApplication.getContext());
    }

    @Override
    public String getRegId() {
        return JPushInterface.getRegistrationID(YQLApplication.getContext());
    }

    @Override
    public void setBadgeCount(Context context, int count) {
        JPushInterface.setBadgeNumber(context, count);
    }

    @Override
    public void clearPush() {
        JPushInterface.clearAllNotifications(YQLApplication.getContext());
    }
}
