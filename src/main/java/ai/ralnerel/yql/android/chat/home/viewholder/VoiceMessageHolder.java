/*
 * Binds a voice message bubble. It shows the duration label and sizes the bubble from the message
 * length. It also starts or stops the playback animation, depending on the message status.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

public class VoiceMessageHolder {
    public static void bindData(Context context,BaseViewHolder holder, ChatBean bean){
        // Rows without a message, or whose voice content is null, are left as they are.
        if(bean == null || bean.getMsg() == null){
            return;
        }

        VoiceMsgContent msgContent = (VoiceMsgContent) bean.getMsg().getMsgContent();
        boolean left = bean.isLeft();
        if(msgContent == null){
            return;
        }

        // Lengths over 60 are shown as minutes and seconds, e.g. 75 becomes 1'15''; exactly 60
        // takes the other branch and shows 60''.
        if(msgContent.getLength() > 60){
            holder.setText(R.id.voice_length, (int) (msgContent.getLength() / 60) + "'" + (int) (msgContent.getLength() % 60) + "''");
        }else {
            holder.setText(R.id.voice_length, msgContent.getLength() + "''");
        }

        // Width is 70dp for lengths up to 5, otherwise 70dp plus 10 pixels per unit of length,
        // capped at screen width minus 140dp; e.g. at density 3 on a 1080px screen, length 20
        // gives 210 + 200 = 410px, under the 660px cap.
        int dp70 = ScreenUtils.dip2px(context, 70);
        View view = holder.getView(R.id.voice_layout);
        ViewGroup.LayoutParams lParams = view.getLayoutParams();
        if(msgContent.getLength() > 5) {
            int doublePadding = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 140);
            if(msgContent.getLength() * 10 + dp70 > doublePadding){
                lParams.width = doublePadding;
            }else {
                lParams.width = (int) (dp70 + msgContent.getLength() * 10);
            }
        }else{
            lParams.width = dp70;
        }

        view.setLayoutParams(lParams);
        // Click and long click on the bubble are reported to the adapter's item-child listeners.
        holder.addOnClickListener(R.id.voice_layout).addOnLongClickListener(R.id.voice_layout);

        ImageView imageView = (ImageView) holder.getView(R.id.voice_img);

        // For status 3 the animated drawable is set as background and started at the next
        // pre-draw, when the view is about to be drawn.
        if (bean.getMsg().getStatus() == 3) {
            imageView.clearAnimation();
            imageView.setBackgroundResource(left ? R.drawable.message_anim_receive_voice : R.drawable.message_anim_send_voice);
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the animation is started only once per bind.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (!((AnimationDrawable) imageView.getBackground()).isRunning()) {
                        ((AnimationDrawable) imageView.getBackground()).start();
                    }
                    // Returning false cancels this drawing pass; the next pass draws the running
                    // animation.
                    return false;
                }
            });

        } else {
            // Otherwise any running animation is stopped before the static first frame replaces
            // it.
            if(imageView.getBackground() instanceof AnimationDrawable ){
                ((AnimationDrawable) imageView.getBackground()).stop();
            }
            imageView.setBackgroundResource(left ? R.mipmap.message_receivevoice_receive_1 : R.mipmap.message_sendvoice_send_1);
        }
    }

}
