/*
 * Drives a chat list with many row types. Each ChatBean reports its own item type, and the
 * constructor maps every type to a layout. convert sends each row to a static binder for its
 * content type, then binds the date header, sender, send status and selection overlay. The adapter
 * keeps the list passed to its constructor and changes it in place through its add, append,
 * insert, update and delete helpers. Those helpers find rows through ChatBean.equals, which
 * matches by message id. Choose mode keeps two selection lists in step, and a static user cache is
 * shared by every adapter instance.
 */
package ai.ralnerel.yql.android.chat.home.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.chat.home.viewholder.ChooseViewHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.CombineViewHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.FeedbackMessageHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.FileMessageHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.HeaderHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.ImageMessageHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.MessageStatusHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.TextMessageHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.UserHolder;
import ai.ralnerel.yql.android.chat.home.viewholder.VoiceMessageHolder;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatBean, BaseViewHolder> {
    /**
     * Static WeakHashMap keyed by user id. An entry can vanish once its key string is no longer
     * strongly referenced elsewhere, so getUser may return null for an id that was cached earlier.
     */
    private static Map<String, User> userMap = new WeakHashMap<>();
    private boolean isShowName;
    private Context context;
    /**
     * This is the same list object that was passed to the constructor. Every mutating helper below
     * edits it in place instead of replacing it.
     */
    private List<ChatBean> mMessages;
    private boolean isChooseMode;
    /**
     * Parallel to chooseMessages. addChooseItem and quitChooseMode always change both lists
     * together, so an id is listed here exactly when its message is selected.
     */
    private List<String> chooseIds = new ArrayList<>();
    private List<Message> chooseMessages = new ArrayList<>();


    /**
     * Highest sequence id known to be read. It is handed to MessageStatusHolder for the user's own
     * messages and only ever grows through setReadStatusMaxSeqId.
     */
    private long readStatusMaxSeqId;

    public ChatAdapter(Context context, List<ChatBean> data, long readStatusMaxSeqId) {
        super(data);
        this.context = context;
        mMessages = data;
        this.readStatusMaxSeqId = readStatusMaxSeqId;

        // Every value that ChatBean.getItemType can return is registered here. Unknown types reuse
        // the text layouts, and deleted messages get an empty layout.
        addItemType(ChatBean.LEFT_TEXT, R.layout.msg_text_left_item);
        addItemType(ChatBean.RIGHT_TEXT, R.layout.msg_text_right_item);

        addItemType(ChatBean.LEFT_FILE, R.layout.msg_file_left_item);
        addItemType(ChatBean.RIGHT_FILE, R.layout.msg_file_right_item);

        addItemType(ChatBean.LEFT_IMAGE, R.layout.msg_image_left_item);
        addItemType(ChatBean.RIGHT_IMAGE, R.layout.msg_image_right_item);

        addItemType(ChatBean.FEEDBACK, R.layout.msg_feedback_item);

        addItemType(ChatBean.UNKNOWN_LEFT, R.layout.msg_text_left_item);
        addItemType(ChatBean.UNKNOWN_RIGHT, R.layout.msg_text_right_item);

        addItemType(ChatBean.DELETE_MSG, R.layout.empty_layout);

        addItemType(ChatBean.LEFT_VOICE, R.layout.msg_voice_left_item);
        addItemType(ChatBean.RIGHT_VOICE, R.layout.msg_voice_right_item);

        addItemType(ChatBean.LEFT_COMBINE, R.layout.msg_combine_left_item);
        addItemType(ChatBean.RIGHT_COMBINE, R.layout.msg_combine_right_item);
    }

    public boolean isChooseMode() {
        return isChooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        // Only flips the flag. It neither clears earlier selections nor refreshes rows, so the
        // caller must notify.
        isChooseMode = chooseMode;
    }


    /**
     * Toggles selection by message id. A bean that is already selected is removed from both lists,
     * and any other bean is added. Calling this twice with the same bean leaves the selection
     * unchanged.
     */
    public void addChooseItem(ChatBean messageBean) {
        if (messageBean == null) {
            return;
        }
        if (chooseIds.contains(messageBean.getMsg().getMsgId())) {
            chooseIds.remove(messageBean.getMsg().getMsgId());
            chooseMessages.remove(messageBean.getMsg());
        } else {
            chooseIds.add(messageBean.getMsg().getMsgId());
            chooseMessages.add(messageBean.getMsg());
        }
        // A full refresh, so the selection overlay of every visible row reflects the new set.
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy, so a caller holding it sees it emptied by
     * quitChooseMode.
     */
    public List<Message> getChooseMessages() {
        return chooseMessages;
    }

    public void quitChooseMode() {
        isChooseMode = false;
        chooseIds.clear();
        chooseMessages.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChatBean messageBean) {
        if (messageBean == null || messageBean.getMsg() == null) {
            return;
        }

        // 已删除的消息不绑定
        if (messageBean.getMsg().getStatus() == 1000) {
            return;
        }

        // The view type comes from ChatBean.getItemType. FEEDBACK has its own binder, and unknown
        // types are bound as plain text.
        switch (helper.getItemViewType()) {
            case ChatBean.LEFT_TEXT:
            case ChatBean.RIGHT_TEXT:
            case ChatBean.UNKNOWN_LEFT:
            case ChatBean.UNKNOWN_RIGHT:
                TextMessageHolder.bindData(context, helper, messageBean);
                break;

            case ChatBean.LEFT_FILE:
            case ChatBean.RIGHT_FILE:
                FileMessageHolder.bindData(context, helper, messageBean);
                break;

            case ChatBean.LEFT_IMAGE:
            case ChatBean.RIGHT_IMAGE:
                ImageMessageHolder.bindData(context, helper, messageBean);
                break;

            case ChatBean.FEEDBACK:
                FeedbackMessageHolder.bindData(context, helper, messageBean);
                break;

            case ChatBean.LEFT_VOICE:
            case ChatBean.RIGHT_VOICE:
                VoiceMessageHolder.bindData(context, helper, messageBean);
                break;

            case ChatBean.LEFT_COMBINE:
            case ChatBean.RIGHT_COMBINE:
                CombineViewHolder.bindData(context, helper, messageBean);
                break;
        }

        // HeaderHolder gets the previous bean so it can compare against it. Row 0 gets null, and
        // so does a holder with no adapter position (-1), because -1 - 1 is below zero.
        int position = helper.getAdapterPosition();
        ChatBean lastMessageBean = position - 1 >= 0 ? mMessages.get(position - 1) : null;
        HeaderHolder.bindData(context, helper, messageBean, lastMessageBean);
        // 反馈消息不展示用户信息
        if (messageBean.getMsgType() != 104) {
            UserHolder.bindData(context, helper, messageBean, isShowName, this);

            // 自己发送的消息展示消息状态
            if (!messageBean.isLeft()) {
                MessageStatusHolder.bindData(context, helper, messageBean, readStatusMaxSeqId);
            }
        }

        // Runs for every bound row, feedback included. It gets the live chooseIds list and this
        // adapter.
        ChooseViewHolder.bindData(context, helper, messageBean, isChooseMode, chooseIds, this);
    }

    /**
     * Does not refresh; it affects only rows bound afterwards.
     */
    public void setShowName(boolean shouldShowName) {
        isShowName = shouldShowName;
    }

    public static void cacheUser(String userId, User user) {
        userMap.put(userId, user);
    }

    public static User getUser(String userId) {
        return userMap.get(userId);
    }

    /**
     * Appends to the end with no duplicate check, unlike appendMessages.
     */
    public void add(ChatBean newMsg) {
        mMessages.add(newMsg);
        notifyItemInserted(mMessages.size());
    }

    public List<ChatBean> getMessages() {
        return mMessages;
    }

    /**
     * Returns the last row's timestamp plus one; for example, 5000 gives 5001. It falls back to
     * the current time when the list is empty or the last bean holds no message.
     */
    public long getLastMessageTime() {
        if (mMessages == null || mMessages.size() == 0) {
            return System.currentTimeMillis();
        }
        Message message = mMessages.get(mMessages.size() - 1).getMsg();
        if (message == null) {
            return System.currentTimeMillis();
        }
        return message.getTimestamp() + 1;
    }

    /**
     * Builds a probe bean so lastIndexOf can match by message id through ChatBean.equals. The old
     * row's local file path is copied onto the incoming message before it is swapped in, so a path
     * already known on the device is kept. Any exception is printed and the update is dropped.
     */
    public void updateMessage(Message message) {
        if (message == null) {
            return;
        }
        ChatBean messageBean = new ChatBean();
        messageBean.setMessage(message);
        try {
            int index = mMessages.lastIndexOf(messageBean);
            if (index >= 0) {
                message.setFileLocalPath(mMessages.get(index).getMsg().getFileLocalPath());
                mMessages.get(index).setMessage(message);
                notifyItemChanged(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds only messages whose id is not already listed. Each check is a linear indexOf, so the
     * cost grows with list size times batch size. One full refresh follows the loop.
     */
    public void appendMessages(List<Message> messages) {
        for (Message message : messages) {
            ChatBean messageBean = new ChatBean();
            messageBean.setMessage(message);
            if (mMessages.indexOf(messageBean) < 0) {
                mMessages.add(messageBean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first non-zero sequence id from the front, or 0 if there is none; zero ids are
     * skipped. For ids [0, 12, 15, 0] this gives 12, and getMaxSeqId gives 15. Each is the true
     * minimum or maximum only if the list is sorted by sequence id.
     */
    public long getMinSeqId() {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getMsg().getSequenceId() != 0) {
                return mMessages.get(i).getMsg().getSequenceId();
            }
        }
        return 0;
    }

    public long getMaxSeqId() {
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            if (mMessages.get(i).getMsg().getSequenceId() != 0) {
                return mMessages.get(i).getMsg().getSequenceId();
            }
        }
        return 0;
    }

    /**
     * Copies into the existing list so the adapter keeps the same reference. A null argument
     * leaves the data unchanged but still refreshes.
     */
    public void setMessages(List<ChatBean> messages) {
        if (messages != null) {
            mMessages.clear();
            mMessages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    /**
     * Each new message goes in at index 0 in turn, so input order is reversed: [a, b, c] ends up
     * as c, b, a ahead of the old rows. Ids already present are skipped. No notify is sent here,
     * so the caller must refresh.
     */
    public void insertFromFront(List<Message> messages) {
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            ChatBean messageBean = new ChatBean();
            messageBean.setMessage(message);
            if (mMessages.indexOf(messageBean) < 0) {
                mMessages.add(0, messageBean);
            }
        }
    }

    /**
     * Removes the first row whose message id matches, through ChatBean.equals, then refreshes
     * everything.
     */
    public void deleteMessage(Message message) {
        if (message == null) {
            return;
        }
        mMessages.remove(new ChatBean(message));
        notifyDataSetChanged();
    }

    public long getReadStatusMaxSeqId() {
        return readStatusMaxSeqId;
    }

    /**
     * Only accepts a larger value. With the current value at 10, passing 8 or 10 does nothing,
     * while passing 12 stores it and refreshes every row.
     */
    public void setReadStatusMaxSeqId(long readStatusMaxSeqId) {
        if (this.readStatusMaxSeqId < readStatusMaxSeqId) {
            this.readStatusMaxSeqId = readStatusMaxSeqId;
            notifyDataSetChanged();
        }
    }
}
