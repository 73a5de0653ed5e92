package ai.ralnerel.yql.android.search;

import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.select.fragment.presenter.SearchGroupUserContract;

import java.util.List;

/**
 * The picker's user search: the presenter is the one of SearchGroupUserContract, and the view
 * takes the rows it finds.
 */
public interface SearchContract {

    interface View extends BaseView<Presenter> {
        void showSearchResults(List<IDisplayBean> results);
    }

    interface Presenter extends SearchGroupUserContract.Presenter {
    }
}
