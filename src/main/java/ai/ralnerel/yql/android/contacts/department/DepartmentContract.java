/*
 * Presenter and view pair for the department screen. The presenter's loadData and the view's
 * showData both take a list of IDisplayBean items along with a keepPath flag.
 */
package ai.ralnerel.yql.android.contacts.department;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import java.util.List;

public interface DepartmentContract {
    interface Presenter extends BasePresenter {
        void loadData(List<IDisplayBean> data, boolean keepPath);
    }

    interface View extends BaseView<Presenter> {

        void showData(List<IDisplayBean> list, boolean keepPath);
    }
}
