/*
 * Binds each EmailMessage to one inbox row, showing the sender, subject, send time, a content
 * abstract and an unread marker.
 */
package ai.ralnerel.yql.android.email.list;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.base.utils.DateUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EmailListAdapter extends BaseQuickAdapter<EmailMessage, BaseViewHolder> {
    public EmailListAdapter(@Nullable List<EmailMessage> data) {
        super(R.layout.email_list_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EmailMessage item) {
        //先设置默认值
        helper.setText(R.id.from_tv, "");
        if (item.getSender() != null) {
            if (!TextUtils.isEmpty(item.getSender().getName())) {
                helper.setText(R.id.from_tv, item.getSender().getName());
            } else if (!TextUtils.isEmpty(item.getSender().getAddress())) {
                helper.setText(R.id.from_tv, item.getSender().getAddress());
            }
        }
        // addOnClickListener registers the row layout for child clicks. EmailListFragment handles
        // these in onItemChildClick to open the detail screen.
        helper.setVisible(R.id.unread_iv, !item.isRead())
                .setText(R.id.subject_tv, item.getSubject())
                .setText(R.id.send_time_tv, DateUtils.getTime(item.getSentDate()))
                .setText(R.id.content_tv, item.getContentAbstract())
                .addOnClickListener(R.id.layout);
    }
}
