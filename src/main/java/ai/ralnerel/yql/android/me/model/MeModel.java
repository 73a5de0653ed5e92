/*
 * Sends the logout request on a new thread and handles the reply on the Android main thread. On
 * success it clears the cached user and then tells the presenter. On failure it hands only the
 * message to the presenter.
 */
package ai.ralnerel.yql.android.me.model;

import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.net.BaseObserver;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.me.MeContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MeModel {
    private MeContract.Presenter mPresenter;

    public MeModel(MeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void logout() {
        ApiService.getUserService().logout()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Response response) {
                        // The local cache is cleared before the presenter is told, so whatever
                        // logoutSuccess triggers already sees the logged-out cache.
                        UserCache.logout();
                        mPresenter.logoutSuccess();
                    }

                    @Override
                    public void onFailure(String message, boolean show) {
                        mPresenter.logoutFail(message);
                    }
                });
    }
}
