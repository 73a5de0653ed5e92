package ai.ralnerel.yql.android.im.http;

import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;

/**
 * Result of a send: the message as the server stored it, and the group when the send created one.
 */
public class SendResponseBean {
    private Message message;
    private Group group;

    public Message getMessage() {
        return message;
    }

    public Group getGroup() {
        return group;
    }
}
