/*
 * Pairs a view with a presenter whose one added operation is a search by content key.
 */
package ai.ralnerel.yql.android.select.fragment.presenter;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

public interface SearchGroupUserContract {

    interface View extends BaseView<Presenter> {

    }


    interface Presenter extends BasePresenter {

        void search(String contentKey);

    }
}
