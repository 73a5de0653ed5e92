/*
 * Pairs a contact-list view with a presenter that loads users by one of three routes and delivers
 * them through updateContacts.
 */
package ai.ralnerel.yql.android.select.fragment.home;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.contacts.bean.User;

import java.util.List;

public interface SelectContract {

    interface View extends BaseView<Presenter> {
        void updateContacts(List<User> users);
    }

    interface Presenter extends BasePresenter {
        public void loadRecentContracts();

        public void loadContractsInGroup(String groupId);

        /**
         * Same name as the overload above, but keyed by a list of user ids instead of a group id.
         */
        public void loadContractsInGroup(List<String> userIdList);
    }
}
