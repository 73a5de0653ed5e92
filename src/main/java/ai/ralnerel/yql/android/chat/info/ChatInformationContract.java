/*
 * Pairs the chat information screen with its presenter. Presenter calls return nothing, and their
 * results arrive later through the View's update, close and toggle methods.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.me.view.SwitchView;

import java.util.List;

public interface ChatInformationContract {

    interface Presenter extends BasePresenter {

        void getUser(String userId);

        void getUsers(List<String> ids);

        void getGroup(String groupId);

        void quitGroupChat(String groupId);

        void dissolveGroup(String groupId);

        /**
         * type picks the flag to change: 1 applies top, 2 applies disturbflag; other values do
         * nothing in the presenter.
         */
        void setGroupStatus(String groupId, String userId, int type, boolean top, boolean disturbflag);

        void collectionGroup(String groupId, String name, String summary);

        void deleteCollection(String groupId);

        void clearHistoryMessage(String groupId);
    }

    /**
     * Extends BaseView, which supplies the loading, toast and isFinishing calls the presenter also
     * uses.
     */
    interface View extends BaseView<Presenter> {
        void updateUserInformation(User user);

        void updateUserInformation(List<User> users);

        void updateGroupInformation(Group group);

        void close();

        void initTitle();

        void switchToggle(SwitchView view);
    }

}
