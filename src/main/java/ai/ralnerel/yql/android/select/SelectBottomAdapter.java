/*
 * Adapter for the list of selected users, using one select_user_item row per bean and loading each
 * avatar into the user_avatar view.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 选中用户（下侧）
 */

public class SelectBottomAdapter extends BaseQuickAdapter<IDisplayBean, BaseViewHolder> {

    public SelectBottomAdapter( List<IDisplayBean> dataList) {
        super(R.layout.select_user_item, dataList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IDisplayBean item) {
        // Code holding only the row view can read the bean back from the tag.
        helper.itemView.setTag(item);

        if(!TextUtils.isEmpty(item.getMainContent())) {

        }

        User.loadAvatar(helper.itemView.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.user_avatar));
    }
}
