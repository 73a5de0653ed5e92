package ai.ralnerel.yql.android.chat.forward.combine;

import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Message;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message of a combined message with its sender. The item type is the content type for text,
 * image, file and combined messages, and -1 for anything else.
 */
public class CombineMessageBean implements MultiItemEntity {
    private Message message;
    private User user;

    public CombineMessageBean(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int getItemType() {
        int type = message == null ? -1 : message.getMsgContentType();
        return type == 101 || type == 102 || type == 103 || type == 106 ? type : -1;
    }
}
