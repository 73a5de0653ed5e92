// Stand-in for Huawei push (com.huawei.hms.push.RemoteMessage): a push message with its notification.
package com.huawei.hms.push;

/**
 * Holds only a notification id, unlike Huawei's RemoteMessage, which also carries the message's
 * data and identifiers.
 */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final int notifyId;

        public Notification(int notifyId) {
            this.notifyId = notifyId;
        }

        public int getNotifyId() {
            return notifyId;
        }
    }
}
