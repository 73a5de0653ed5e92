/*
 * Subscribes a request Observable on a fresh thread and delivers its results to the observer on
 * the Android main thread.
 */
package ai.ralnerel.yql.android.api;

import ai.ralnerel.yql.android.base.net.BaseObserver;
import ai.ralnerel.yql.android.base.net.response.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiUtils {
    public static void simpleApi(Observable<Response> observable, BaseObserver observer) {
        // Null on either side is silently skipped, so no request runs.
        if (observable == null || observer == null) {
            return;
        }
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
