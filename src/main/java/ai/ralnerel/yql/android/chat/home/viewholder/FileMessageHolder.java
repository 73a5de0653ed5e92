/*
 * Binds a file-message row: file name, human-readable size and a type icon picked from the
 * extension, on a bubble that differs for received and sent messages.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;

public class FileMessageHolder {
    public static void bindData(Context context, BaseViewHolder helper, ChatBean item) {
        if(item == null || item.getMsg() == null){
            return;
        }

        boolean isReceived = item.isLeft();
        // Cast without a type check, so only rows holding a FileMsgContent belong here.
        FileMsgContent msgContent = (FileMsgContent) item.getMsg().getMsgContent();

        if(msgContent == null){
            return;
        }

        // A null or empty file name shows as an empty string; the child click and long-click ids
        // route taps on the bubble to the adapter's listeners.
        helper.setText(R.id.file_name, TextUtils.isEmpty(msgContent.getFileName()) ? "" : msgContent.getFileName())
                .setText(R.id.file_size, FileUtils.bytes2Display(msgContent.getFileSize()))
                .setImageResource(R.id.file_image, FileUtils.getIconResId(msgContent.getExt()))
                .setBackgroundRes(R.id.file_layout, isReceived ? R.mipmap.message_receivetxt_bubble : R.mipmap.message_send_file_bubble)
                .addOnClickListener(R.id.file_layout)
                .addOnLongClickListener(R.id.file_layout);
    }


}
