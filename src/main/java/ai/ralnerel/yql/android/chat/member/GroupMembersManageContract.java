/*
 * Pairs the group member screen's view operations with a presenter contract that adds nothing to
 * BasePresenter; GroupMembersManageActivity implements the view.
 */
package ai.ralnerel.yql.android.chat.member;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

public interface GroupMembersManageContract {
    interface View extends BaseView<Presenter> {

        void initTitle();

        void addGroupMembers();

        void removeGroupMembers();

        void initRecyclerView();
    }


    interface Presenter extends BasePresenter {

    }
}
