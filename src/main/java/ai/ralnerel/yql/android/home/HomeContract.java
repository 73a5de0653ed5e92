/*
 * Declares the presenter and view pair for the home screen. The presenter loads data, reports
 * group and contact loading results, refreshes, and forwards keyed events; the view mirrors close
 * and onEvent and can refresh its title.
 */
package ai.ralnerel.yql.android.home;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

public interface HomeContract {

    interface Presenter extends BasePresenter {
        void initData();

        void initGroupsFail();

        void initGroupsSuccess();

        void initContactsSuccess();

        void initContactsFail();

        void refreshData();

        void onEvent(String key, String content, long value);

        void close();
    }

    interface View extends BaseView<Presenter> {
        void close();

        void onEvent(String key, String content, long value);

        void refreshTitle();
    }
}
