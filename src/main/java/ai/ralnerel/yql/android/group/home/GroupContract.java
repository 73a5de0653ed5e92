package ai.ralnerel.yql.android.group.home;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;

/**
 * Contract between a conversation list and GroupPresenter.
 */
public interface GroupContract {
    interface View extends BaseView<Presenter> {

        /**
         * Shows the total unread count in the title.
         */
        void refreshMessageTitle(int count);

        void refreshUnReadCount();
    }

    interface Presenter extends BasePresenter {

        void refreshUnReadCount(boolean isEncryption);

        /**
         * Local only: the group row and its messages.
         */
        void removeGroup(String groupId);

        void markRead(String groupId);

        void collection(String chatId, String userId, String groupId);

        void removeCollection(String groupId);
    }
}
