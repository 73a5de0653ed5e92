/*
 * Event wrapping a list of messages; the constructor stores the list by reference.
 */
package ai.ralnerel.yql.android.im.event;

import ai.ralnerel.yql.android.im.model.Message;

import java.util.List;

public class SyncMessageEvent {

    public List<Message> messages;

    public SyncMessageEvent(List<Message> messages) {
        this.messages = messages;
    }
}
