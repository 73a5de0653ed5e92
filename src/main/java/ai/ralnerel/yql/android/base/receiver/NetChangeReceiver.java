/*
 * On every connectivity-change broadcast, resets NetworkUtils with the receiving context first. It
 * then posts a NetworkChangeEvent on the default EventBus, so subscribers react only after the
 * reset.
 */
package ai.ralnerel.yql.android.base.receiver;

import ai.ralnerel.yql.android.base.event.NetworkChangeEvent;
import ai.ralnerel.yql.android.base.utils.NetworkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class NetChangeReceiver extends BroadcastReceiver {

    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.reset(context);
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
