/*
 * Decides whether a chat row shows a time header and formats it. The header layout is visible when
 * the message is at least a minute after the previous one or has no previous row, and the time
 * text is also written for items flagged on an earlier bind.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.PrettyDateFormat;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;

public class HeaderHolder {
    public static PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm", "yyyy年MM月dd日 HH:mm");

    public static void bindData(Context context, BaseViewHolder helper, ChatBean item, ChatBean previousItem) {
        boolean isNeedShow = item.isShowSendTime() || isNeedShowTime(item, previousItem);
        // The layout's visibility follows only the time gap, while isNeedShow also counts the
        // item's flag.
        boolean needShow = isNeedShowTime(item, previousItem);
        helper.setGone(R.id.msg_header_layout, needShow);

        if (isNeedShow) {
            String date = null;
            item.setShowSendTime(true);
            try {
                Date temp = new Date(item.getMsg().getTimestamp());
                date = prettyDateFormat.format(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(date)) {
                helper.setText(R.id.msg_send_time, date);
            }
        }

    }

    private static boolean isNeedShowTime(ChatBean current, ChatBean last) {

        if (last == null || current == null) {
            return true;
        }
        try {
            // Timestamps are divided by 1000 to get seconds: a gap of 90000 gives 90 and shows a
            // header, 59999 gives 59 and does not.
            long diff = (current.getMsg().getTimestamp() - last.getMsg().getTimestamp()) / 1000;
            return diff >= 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

}
