/*
 * Shows or hides the multi-select check box on a chat row and reflects whether the row's message
 * is in the caller's list of selected message ids. A tap only hands the item to the adapter's
 * addChooseItem, and the checked or unchecked image changes on a later bind.
 */
package ai.ralnerel.yql.android.chat.home.viewholder;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.adapter.ChatAdapter;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseViewHolder {
    public static void bindData(Context context, BaseViewHolder helper, ChatBean item, boolean mIsShowCheckView, List<String> mSelectedMsgIds, ChatAdapter chatAdapter) {
        // Layouts without a check_view have no selection UI, so binding stops here.
        final View checkView = helper.getView(R.id.check_view);
        if(checkView == null){
            return;
        }

        helper.setGone(R.id.check_view, mIsShowCheckView);

        if (!mIsShowCheckView) {
            //区分显示模式和不显示模式
            return;
        }

        if (mSelectedMsgIds.contains(item.getMsg().getMsgId())){
            helper.setImageResource(R.id.check_view, R.mipmap.select_contacts_checked);
        } else {
            helper.setImageResource(R.id.check_view, R.mipmap.select_contacts_nocheck);
        }

        checkView.setOnClickListener(v -> {
            chatAdapter.addChooseItem(item);
        });
    }
}
