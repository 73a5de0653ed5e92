/*
 * Declares the two halves of the chat screen's presenter and view pair. The presenter takes user
 * actions and model results, and the view receives titles, message lists and send results.
 * ChatPresenter passes most presenter calls either to its model or to the matching view method,
 * which is why several names appear on both sides.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;

import java.util.List;

public interface ChatContract {

    interface Presenter extends BasePresenter {
        void reloadMessage();

        void setMessageList(List<ChatBean> chatBeanList);

        /**
         * Either argument may be null, but not both; in that case ChatPresenter shows an error
         * toast.
         */
        void loadGroup(Group group, User user);

        void sendMessage(Message message);

        void sendMediaMessage(String data, Message message);

        void sendMessageCallback(Message message, int status);

        void finish();

        void updateGroupId(String groupId);

        void setReadMessage(long senderTime);

        void loadHistoryMessage(long firstTimeline);

        void setRefreshDone();

        /**
         * The implementation ends the refresh state on the view before handing it the older
         * messages.
         */
        void insertHistoryMessage(List<Message> messageList);

        void loadMoreMessage(long firstTimeline);

        void appendMoreMessages(List<Message> messageList);

    }

    interface View extends BaseView<Presenter> {
        void setGroupType(int groupType);

        void initMessageList(List<ChatBean> chatBeanList);

        void setTitleName(String name, String statusDescription);

        void setTitleDisturb(boolean group);

        void sendMessageCallback(Message message, int status);

        void insertHistoryMessage(List<Message> messageList);

        void setRefreshDone();

        void setStackFromEnd(boolean disturb);

        void setExist(boolean enable);

        void setDraft(String works);

        void appendMoreMessages(List<Message> messages);

        void setUserIds(List<String> userIds);
    }
}
