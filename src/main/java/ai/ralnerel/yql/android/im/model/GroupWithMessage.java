package ai.ralnerel.yql.android.im.model;

/**
 * A group as the group list endpoints send it, with its last message.
 */
public class GroupWithMessage extends Group {
    private Message message;

    public Message getMessage() {
        return message;
    }
}
