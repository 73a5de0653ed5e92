/*
 * Each login call builds a new LoginModel and gives it this presenter. The outcome comes back
 * through loginSuccess or loginFail and reaches the view only while its screen is not finishing.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.android.base.net.response.Response;

/**
 * Runs the login through LoginModel and hands the outcome to the login screen.
 */
public class LoginPresenter implements LoginContract.Presenter {
    private final LoginContract.View mView;

    public LoginPresenter(LoginContract.View view) {
        mView = view;
    }

    @Override
    public void login(String account, String password) {
        // A fresh model is made per call, so the presenter keeps no login state between attempts.
        new LoginModel(this).login(account, password);
    }

    @Override
    public void loginSuccess(Response response) {
        // An answer that arrives after the screen began closing is dropped rather than shown on a
        // dead screen.
        if (!mView.isFinishing()) {
            mView.loginSuccess();
        }
    }

    @Override
    public void loginFail(String msg, int code) {
        if (!mView.isFinishing()) {
            mView.loginFail(msg, code);
        }
    }
}
