/*
 * Shows a list of function entries in one layout, with each row's name and icon taken from a
 * FuncBean.
 */
package ai.ralnerel.yql.android.chat.home.adapter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.chat.home.bean.FuncBean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FuncAdapter extends BaseQuickAdapter<FuncBean, BaseViewHolder> {

    public FuncAdapter(@Nullable List<FuncBean> data) {
        super(R.layout.func_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FuncBean item) {
        // Puts the item's name and icon resource id into the func_item row.
        helper.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.iv_item, item.getResId())
                .addOnClickListener();
    }
}
