/*
 * Mediates between the chat screen and a ChatModel that it builds itself. View actions such as
 * sending, reading and paging go to the model, and the model's results come back through the
 * presenter as view calls. The presenter holds no message state; its only state is the view and
 * model references. loadGroup fills the title bar and member list from either a group or a single
 * contact.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.utils.CommonUtils;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.chat.home.model.ChatModel;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatPresenter implements ChatContract.Presenter {
    private ChatContract.View mView;
    private ChatModel mModel;

    /**
     * The model receives this presenter, so its results can come back through the callback methods
     * below.
     */
    public ChatPresenter(ChatContract.View view, String targetId, String groupName, String token, boolean forwardMessage) {
        mView = view;
        //获取model
        mModel = new ChatModel(this, targetId, groupName, token, forwardMessage);
    }

    @Override
    public void reloadMessage() {
        mModel.reload();
    }

    @Override
    public void setMessageList(List<ChatBean> chatBeanList) {
        mView.initMessageList(chatBeanList);
    }

    @Override
    public void loadGroup(Group group, User user) {
        // With neither a group nor a user there is nothing to show, so only an error toast
        // appears.
        if (group == null && user == null) {
            mView.showToast(YQLApplication.getContext().getString(R.string.load_group_error), true);
            return;
        }
        if(group != null){
            mView.setUserIds(group.getUserIds());
            mView.setExist(group.isEnable());
            // For group type 101 with a member list, the member count is appended, so a group
            // named Team with three ids reads Team(3); otherwise only the name is used.
            String title = (group.getUserIds() != null) && group.getGroupType() == 101 ? group.getGroupName() + "(" + group.getUserIds().size() + ")" : group.getGroupName();
            mView.setTitleName(title, CommonUtils.statusFormat(user == null ? null : user.getStatusDescription()));
            mView.setGroupType(group.getGroupType());
            mView.setTitleDisturb(group.isDisturb());
            mView.setDraft(group.getDraft());
        } else {
            // Reached only with a non-null user. The member list is that user plus the logged-in
            // user, and exist, disturb and draft are left untouched.
            List<String> userIds = new ArrayList<>();
            userIds.add(user.getId());
            userIds.add(UserCache.getUserId());
            mView.setUserIds(userIds);
            mView.setTitleName(user.getName(), CommonUtils.statusFormat(user.getStatusDescription()));
            mView.setGroupType(102);
        }
    }

    @Override
    public void sendMessage(Message message) {
        if (message == null) return;
        mModel.sendMessage(message);
    }

    @Override
    public void sendMediaMessage(String path, Message message) {
        mModel.sendMediaMessage(path, message);
    }

    @Override
    public void sendMessageCallback(Message message, int status) {
        mView.sendMessageCallback(message, status);
    }

    @Override
    public void finish() {
        mModel.finish();
    }

    @Override
    public void updateGroupId(String groupId) {
        // A group id that arrives while the screen is closing is not stored as current.
        if (mView.isFinishing()) return;
        UserCache.setCurrentGroupId(groupId);
    }

    @Override
    public void setReadMessage(long time) {
        mModel.setReadMessage(time, mModel.isEncryption());
    }

    @Override
    public void loadHistoryMessage(long firstTimeline) {
        mModel.loadHistoryMessage(firstTimeline);
    }

    @Override
    public void setRefreshDone() {
        mView.setRefreshDone();
    }

    @Override
    public void insertHistoryMessage(List<Message> messageList) {
        mView.setRefreshDone();
        mView.insertHistoryMessage(messageList);
    }

    @Override
    public void loadMoreMessage(long firstTimeline) {
        mModel.loadMoreMessage(firstTimeline);
    }

    @Override
    public void appendMoreMessages(List<Message> messageList) {
        mView.appendMoreMessages(messageList);
    }

}
