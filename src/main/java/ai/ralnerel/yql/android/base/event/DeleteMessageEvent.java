/*
 * Carries either a message list or a chat bean: each constructor sets one public field and leaves
 * the other null.
 */
package ai.ralnerel.yql.android.base.event;

import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import java.util.List;

public class DeleteMessageEvent {

    public List<Message> messages;
    public ChatBean bean;


    public DeleteMessageEvent(List<Message> message) {
        this.messages = message;
    }

    public DeleteMessageEvent(ChatBean bean) {
        this.bean = bean;
    }

}
