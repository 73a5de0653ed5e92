/*
 * Builds the login request and sends it off the main thread; for a successful reply that carries a
 * user id it stores the user, reloads modules and saves both tokens before the result reaches the
 * main thread. Each outcome becomes a Response passed to the observer, which forwards success or
 * failure to the presenter. After a success it also starts an asynchronous AES key update.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.LoginInput;
import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.encryption.AESEncryption;
import ai.ralnerel.yql.android.base.net.BaseObserver;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.store.TokenStore;
import ai.ralnerel.yql.android.contacts.bean.User;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginModel {

    private LoginContract.Presenter mPresenter;

    public LoginModel(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void login(String account, String password) {

        LoginInput loginInput = new LoginInput();
        loginInput.setOsType("android");
        // Fixed client fields sent with every login, set before the user's credentials.
        loginInput.setYqlVerCode(5);
        loginInput.setAccount(account);
        loginInput.setPassword(password);

        ApiService.getUserService().login(loginInput).map(response -> {
            // A missing body becomes a new Response carrying only a request-failed message.
            if (response.body() == null) {
                Response r = new Response();
                r.setMessage(YQLApplication.getContext().getString(R.string.request_failed));
                return r;
            }
            boolean isSuccess = response.body().isSuccess();
            if (!isSuccess) {
                return response.body();
            } else {
                User me = response.body().getObj();
                // A success reply with no user or an empty id is turned into a failure with code
                // -1, so no user state is stored.
                if (me == null || TextUtils.isEmpty(me.getId())) {
                    response.body().setCode(-1);
                    response.body().setMessage(YQLApplication.getContext().getString(R.string.request_failed));
                    return response.body();
                }

                // These steps run on the background thread inside map, before the observer sees
                // anything; the user id and cached user are set before the modules reload.
                BaseModule.setUserId(me.getId());

                UserCache.saveMeSp(me);

                //重新加载module
                YQLApplication.loadModule();

                UserStoreHelper.insertOrUpdate(me);

                // Tokens come from the response headers; an absent header gives null, which is
                // passed on to the store.
                TokenStore.storeAccessToken(response.headers().get("Access Token"));
                TokenStore.storeRefreshToken(response.headers().get("Refresh Token"));
                return response.body();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Response response) {
                        if (mPresenter != null) {
                            mPresenter.loginSuccess(response);
                        }
                        // The key update starts after the presenter is told, and runs even when
                        // there is no presenter.
                        AESEncryption.getInstance().updateAesKeyAsync();
                    }

                    @Override
                    public void onFailure(String errorMsg, int code, boolean isNetWorkError) {
                        if (mPresenter != null) {
                            mPresenter.loginFail(errorMsg, code);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, boolean isNetWorkError) {
                    }
                });
    }
}
