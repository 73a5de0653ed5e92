/*
 * Wraps one message, set at construction; the field is private with no setter, so the reference
 * never changes.
 */
package ai.ralnerel.yql.android.base.event;

import ai.ralnerel.yql.android.im.model.Message;

public class SendMessageEvent {

    private Message message;

    public SendMessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
