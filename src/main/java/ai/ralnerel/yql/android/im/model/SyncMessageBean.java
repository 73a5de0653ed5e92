package ai.ralnerel.yql.android.im.model;

import java.util.List;

/**
 * One group's part of a sync reply: its new messages and its unread count.
 */
public class SyncMessageBean {
    private String groupId;
    private List<Message> messages;
    private int noReaderCount;

    public String getGroupId() {
        return groupId;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getNoReaderCount() {
        return noReaderCount;
    }
}
