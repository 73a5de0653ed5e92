/*
 * Binds collected group entries to a single row layout that shows the group name and its avatar.
 * The row container gets click and long-click listeners so the hosting fragment's child callbacks
 * fire.
 */
package com.ralnerel.ai.android.collection.fragment.group;

import ai.ralnerel.yql.android.base.utils.ImageUtils;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.bean.CollectionBean;

import java.util.List;

public class CollectionGroupAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {
    public CollectionGroupAdapter(@Nullable List<CollectionBean> data) {
        super(R.layout.collection_group_item, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionBean item) {
        helper.setText(R.id.group_name, item.getContent().getGroupName())
                .addOnClickListener(R.id.group_layout).addOnLongClickListener(R.id.group_layout);
        ImageView headIcon = helper.getView(R.id.group_avatar);
        // The default person icon is passed for both image slots, so a missing or failed avatar
        // still shows the default icon.
        ImageUtils.loadImage(headIcon.getContext(), item.getContent().getGroupAvatar(), R.mipmap.default_person_icon, R.mipmap.default_person_icon, headIcon);
    }
}
