/*
 * Pairs the user-info screen with its presenter. The view calls loadUserData and
 * setUserDepartment(departmentId). The presenter answers through refreshUserInfo, which the
 * activity treats as a failed load when given null, and through View.setUserDepartment with a
 * department name and list. dial and sendEmail act on a row's value.
 */
package ai.ralnerel.yql.android.user;

import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;

import java.util.List;

public interface UserInfoContract {

    interface Presenter extends BasePresenter {
        void loadUserData(String userId);

        void setUserDepartment(String departmentId);

        void dial(BaseActivity activity,CharSequence phoneNum);

        void sendEmail(BaseActivity activity,CharSequence email);
    }

    interface View extends BaseView<Presenter> {
        void refreshUserInfo(User user);

        void setUserDepartment(String departmentName, List<Department> departments);
    }
}
