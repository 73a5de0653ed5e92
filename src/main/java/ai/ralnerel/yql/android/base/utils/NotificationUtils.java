/*
 * Posts system notifications for incoming chat messages and for app update download and install,
 * through one lazily created instance. Message notifications use channel "1" and take their ID
 * from the group ID's hash code, so each group has at most one entry and a newer message replaces
 * it. Update and install notifications share the tag "version_update", ID 1 and the reused
 * mBuilder field. As a result, each progress update and the final install prompt replace the same
 * entry and keep earlier builder settings.
 */
package ai.ralnerel.yql.android.base.utils;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.Message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class NotificationUtils {

    private NotificationUtils() {

    }

    /**
     * The instance is created when NotificationHolder is first loaded, which happens on the first
     * call here; class initialization ensures concurrent first calls still see one instance.
     */
    public static NotificationUtils getInstance() {
        return NotificationHolder.notification;
    }

    private static class NotificationHolder {
        private static NotificationUtils notification = new NotificationUtils();
    }

    /**
     * Returns without posting, in this order: the group is null, isDisturb is true, its chat is
     * the one currently open, the message is null or sent by the current user, or the group has no
     * name.
     */
    public void showMessageNotification(Group group, Message message) {
        if (group == null) return;
        if (group.isDisturb()) return;
        //在此聊天窗口，就不显示通知了
        if (TextUtils.equals(UserCache.getCurrentGroupId(), group.getGroupId())) {
            return;
        }
        if (message != null && !TextUtils.equals(message.getFromId(), UserCache.getUserId())) {
            if (TextUtils.isEmpty(group.getGroupName())) {
                return;
            }
            Context context = YQLApplication.getContext();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0; creating a channel whose ID already exists is
            // allowed, so this runs on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("1", context.getString(R.string.new_message_notification), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
                    .setDefaults(Notification.DEFAULT_ALL);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("key_group_id", group.getGroupId());
            intent.putExtra("key_group_name", group.getGroupName());
            intent.putExtra("key_target_msg_id", message.getMsgId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the group hash as request code keeps one PendingIntent per group, and
            // FLAG_UPDATE_CURRENT swaps its extras so a tap opens the latest message's ID.
            PendingIntent pi = PendingIntent.getActivity(context, group.getGroupId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // This setDefaults call overrides the DEFAULT_ALL passed when the builder was made,
            // leaving only sound and vibration defaults; the vibrate pattern waits 1000 ms,
            // vibrates 1000 ms, then waits 1000 ms.
            builder.setSmallIcon(R.mipmap.ic_launcher_no_mask)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setWhen(message.timestamp)
                    .setContentTitle(group.getGroupName())
                    .setContentIntent(pi)
                    .setContentText(message.getDisplayContent())
                    .setVibrate(new long[]{1000, 1000, 1000})
                    .setAutoCancel(true);
            LogUtil.d("notification id", group.getGroupId().hashCode() + "");
            // To remove this entry, clearNotificationById must be given the same groupId hashCode.
            notificationManager.notify(group.getGroupId().hashCode(), builder.build());
        }
    }

    /**
     * cancel(int) only matches notifications posted without a tag, so it removes message
     * notifications but not the tagged update ones.
     */
    public void clearNotificationById(int id) {
        Context context = YQLApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Removes every notification of this app, including the tagged update and install ones.
     */
    public void clearAllNotifications() {
        Context context = YQLApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private final static String NOTIFY_CHANNEL_ID_UPDATE = "version_update";
    /**
     * Created on the first update call and then reused by both update methods, so any field one
     * call sets, such as the content intent, stays unless a later call sets it again.
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * Android 8.0通知适配
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        Context context = YQLApplication.getContext();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel mChannel = new NotificationChannel(NOTIFY_CHANNEL_ID_UPDATE, context.getString(R.string.version_update), NotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Shows the version update notification.
     *
     * @param title     notification title
     * @param content   notification text
     * @param isOnGoing whether the notification stays until the update finishes
     * @param progress  download progress from 0 to 100
     */
    public void showVersionUpdate(String title, String content, boolean isOnGoing, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Context context = YQLApplication.getContext();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must run before build because it creates mBuilder on first use.
        initUpdateBuilder(title, content, isOnGoing, progress, context);
        Notification notification = mBuilder.build();
        // The flags are OR-ed, so these values are added to the flags the builder produced.
        if (!isOnGoing) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        // The tag plus ID 1 makes every call replace the previous update notification instead of
        // adding another.
        mNotificationManager.notify(NOTIFY_CHANNEL_ID_UPDATE, 1, notification);
    }

    /**
     * Only the first call passes the context and channel ID to a new builder; later calls change
     * title, text, icon, progress and ongoing state in place. Progress has a maximum of 100 and is
     * determinate, so a progress of 42 shows a bar 42 percent full.
     */
    private void initUpdateBuilder(String title, String content, boolean isOnGoing, int progress, Context context) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID_UPDATE)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher_no_mask)
                    .setProgress(100, progress, false)
                    .setOngoing(isOnGoing)
                    .setAutoCancel(!isOnGoing);
        } else {
            mBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher_no_mask)
                    .setProgress(100, progress, false)
                    .setOngoing(isOnGoing)
                    .setAutoCancel(!isOnGoing);
        }
    }

    public void sendInstallNotification(String title, String content, File mFile) {
        //点击安装
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Context mContext = YQLApplication.getContext();
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "ai.ralnerel.yql", mFile);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        }
        // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls update one
        // PendingIntent and point it at the newest file.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1000, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // Full progress and not ongoing, so the bar shows complete and the user can dismiss it;
        // auto-cancel also removes it when tapped.
        initUpdateBuilder(title, content, false, 100, mContext);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // Keeps the replaced progress notification from sounding or vibrating again when it turns
        // into the install prompt.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(NOTIFY_CHANNEL_ID_UPDATE, 1, notification);
    }
}
