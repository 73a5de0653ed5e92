/*
 * Binds a combined-message row, taking the title and text from the message's CombineMsgContent and
 * choosing the bubble background by whether the message was received.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.CombineMsgContent;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

public class CombineViewHolder {
    public static void bindData(Context context, BaseViewHolder helper, ChatBean item) {
        if(item == null || item.getMsg() == null){
            return;
        }

        boolean isReceived = item.isLeft();
        // The content is cast without a type check, so this binder must only get rows whose
        // content is a CombineMsgContent.
        CombineMsgContent msgContent = (CombineMsgContent) item.getMsg().getMsgContent();

        if(msgContent == null){
            return;
        }

        // Registering child click and long-click ids lets the adapter's item-child listeners
        // handle taps on the bubble.
        helper.setText(R.id.title_tv, msgContent.getTitle())
                .setText(R.id.content_tv, msgContent.getText())
                .setBackgroundRes(R.id.combine_layout, isReceived ? R.mipmap.message_receivetxt_bubble : R.mipmap.message_send_file_bubble)
                .addOnClickListener(R.id.combine_layout)
                .addOnLongClickListener(R.id.combine_layout);
    }


}
