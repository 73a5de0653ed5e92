/*
 * Draws the delivery indicator beside a message from its status code. Sent messages show a read or
 * unread label only when they have a secret id, status 1 shows a spinning sending icon, and status
 * 2 shows an error icon offering a resend for a fixed set of content types. A resend is requested
 * by posting a SendMessageEvent on the default EventBus.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.event.SendMessageEvent;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class MessageStatusHolder {
    public static void bindData(Context context, BaseViewHolder helper, ChatBean item, long mReadSequenceId) {
        Message mesage = item.getMsg();
        int sendStatus = mesage.getStatus();

        final View loading = helper.getView(R.id.message_status);
        // A recycled view may still be spinning from a previous bind, so the animation is cleared
        // first.
        loading.clearAnimation();

        // 0 和 3 表示已发送
        if (sendStatus == 0 || sendStatus == 3) {
            // getReadStatus is evaluated twice, once for the colour and once for the label.
            if (mesage.getSecretId() != null) {
                helper.setVisible(R.id.message_status_layout, true)
                        .setGone(R.id.message_status, false)
                        .setGone(R.id.tv_read_status, true)
                        .setTextColor(R.id.tv_read_status, getReadStatus(mReadSequenceId, mesage) ?
                                context.getResources().getColor(R.color.encryption_message_read) : context.getResources().getColor(R.color.linkedText))
                        .setText(R.id.tv_read_status,
                                getReadStatus(mReadSequenceId, mesage) ?
                                        R.string.message_read_status_read :
                                        R.string.message_read_status_unread);
            } else {
                // setVisible(false) makes the layout invisible but keeps its space.
                helper.setVisible(R.id.message_status_layout, false);
            }
            return;
        }

        helper.setVisible(R.id.message_status_layout, true).setGone(R.id.message_status, true).setGone(R.id.tv_read_status, false);
        // Clears a resend listener left by an earlier bind of a failed message.
        loading.setOnClickListener(null);

        if (sendStatus == 1) {
            helper.setImageResource(R.id.message_status, R.mipmap.message_sending);

            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 3 seconds around the view's centre, repeating without end (-1 is
            // Animation.INFINITE).
            rotateAnimation.setDuration(3000);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            loading.setAnimation(rotateAnimation);
            rotateAnimation.startNow();
        } else if (sendStatus == 2) {
            int contentType = mesage.getMsgContentType();
            //目前只能重发这几种类型的消息
            if (contentType != 101
                    && contentType != 103
                    && contentType != 102
                    && contentType != 105) {
                helper.setVisible(R.id.message_status_layout, false);
                return;
            }

            helper.setImageResource(R.id.message_status, R.mipmap.message_send_msg_error);
            // Tapping the error icon asks for confirmation; only the positive button posts the
            // event, carrying this same Message object.
            helper.getView(R.id.message_status).setOnClickListener(v1 ->
                    new AlertDialog(context).builder()
                            .setTitle(R.string.resend_message_title)
                            .setPositiveButton(R.string.sure, v -> EventBus.getDefault().post(new SendMessageEvent(mesage)))
                            .setNegativeButton(R.string.cancel, null)
                            .show());
        }
    }

    /**
     * A message counts as read when its sequence id is positive and no greater than the read mark:
     * with a mark of 10, sequence 7 is read, 12 is unread, and 0 is always unread.
     */
    public static boolean getReadStatus(long mReadSequenceId, Message message) {
        return message.getSequenceId() > 0 && message.getSequenceId() <= mReadSequenceId;
    }
}
