/*
 * Carries a connection or sync status to the banner. MQTTManager posts only the one-argument form,
 * with status 2 while connecting, 0 once subscribed and 1 on loss or failure.
 */
package ai.ralnerel.yql.android.im.event;

/**
 * Connection and sync status for the message list banner: 0 done, 1 error, 2 reconnecting,
 * 3 fetching.
 */
public class MQTTConnectEvent {
    private int status;
    private boolean isMessageList;
    private boolean isSmb;

    public MQTTConnectEvent(int status) {
        // This leaves both isMessageList and isSmb false.
        this(status, false, false);
    }

    public MQTTConnectEvent(int status, boolean isMessageList, boolean isSmb) {
        this.status = status;
        this.isMessageList = isMessageList;
        this.isSmb = isSmb;
    }

    public int getStatus() {
        return status;
    }

    public boolean isMessageList() {
        return isMessageList;
    }

    public boolean isSmb() {
        return isSmb;
    }
}
