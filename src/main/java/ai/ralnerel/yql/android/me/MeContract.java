package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

/**
 * Contract between the Me screens (Me tab, settings) and their presenter: my department's name
 * and logging out.
 */
public interface MeContract {

    interface Presenter extends BasePresenter {
        void logout();

        void logoutSuccess();

        void logoutFail(String message);

        /**
         * Answers through View.setUserDepartment, possibly from another thread.
         */
        void setUserDepartment(String departmentId);
    }

    interface View extends BaseView<Presenter> {
        void setUserDepartment(String department);

        void logoutCallback(boolean isSuccess, String msg);
    }
}
