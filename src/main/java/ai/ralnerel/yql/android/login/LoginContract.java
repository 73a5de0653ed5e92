/*
 * Declares both sides of login: the view asks the presenter to log in, and the presenter passes
 * success, or failure with its message and code, back to the view.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {

        void loginSuccess();

        void loginFail(String message, int code);
    }

    interface Presenter extends BasePresenter {

        void login(String account, String password);

        void loginSuccess(Response response);

        void loginFail(String msg, int code);

    }
}
