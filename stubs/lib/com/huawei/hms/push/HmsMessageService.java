// Stand-in for Huawei push (com.huawei.hms.push.HmsMessageService), which cannot be had here (no
// network): a plain service whose callbacks do nothing until a subclass overrides them.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
