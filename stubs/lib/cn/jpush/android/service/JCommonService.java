// Stand-in for JPush (cn.jpush.android.service.JCommonService): the service JPush binds to; here a
// plain service that does nothing (no push service can be had here).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
