/*
 * Handles HMS push callbacks: each new token is bound to the device through PushUtils on a new
 * thread, and each received message syncs messages and refreshes the badge.
 */
package ai.ralnerel.yql.android.push.hwpush;

import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.push.PushUtils;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class HWMessageService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // bindDevice runs off the callback thread; the emitted item only drives the chain, and the
        // observer ignores it.
        Observable.create(e -> {
            PushUtils.bindDevice(token);
            Log.e("HWPush", "onNewToken:" + token);
            e.onNext(new Object());
        })
                .subscribeOn(Schedulers.newThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage m) {
        super.onMessageReceived(m);
        // Any Throwable from syncing, the badge update or logging is caught and printed, so it
        // never leaves the callback.
        try {
            PushUtils.syncMessage(this.getApplicationContext());
            PushUtils.setBadge(this.getApplicationContext());
            Log.e("onMessageReceived", m.getNotification().getNotifyId() + "");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
