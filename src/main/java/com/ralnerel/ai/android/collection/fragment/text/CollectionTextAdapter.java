/*
 * Binds each saved text item into the collection_text_item row: the message text, then a sender
 * line. It registers the row's collection_text_layout for both click and long click, so the owning
 * list receives these as child-view events rather than item events.
 */
package com.ralnerel.ai.android.collection.fragment.text;

import ai.ralnerel.yql.android.base.utils.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.bean.CollectionBean;

import java.util.List;

public class CollectionTextAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    public CollectionTextAdapter(@Nullable List<CollectionBean> data) {
        super(R.layout.collection_text_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CollectionBean collectionBean) {
        // Expects every bean to carry content. The text gets a trailing newline, and the sender
        // line is the name, three spaces, then the timestamp as formatted by DateUtils.getTime.
        holder.setText(R.id.collection_tv, collectionBean.getContent().getText() + "\n")
                .setText(R.id.collection_sender_tv, collectionBean.getContent().getFromUserName() + "   " +
                        DateUtils.getTime(collectionBean.getContent().getFromTimestamp()))
                .addOnClickListener(R.id.collection_text_layout)
                .addOnLongClickListener(R.id.collection_text_layout);
    }
}
