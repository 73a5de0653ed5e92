/*
 * Binds collected entries of two kinds into one list: voice entries show a duration label and a
 * sender line, and all other entries are drawn as files with name, extension, size, sender line
 * and a type icon. The constructor maps each collection type code to its row layout, and convert
 * branches on the same code, so a new code must be added in both places. Listeners go on the row
 * containers rather than whole rows, so the hosting fragment gets child click and child long-click
 * callbacks.
 */
package com.ralnerel.ai.android.collection.fragment.file;

import ai.ralnerel.yql.android.base.utils.DateUtils;
import ai.ralnerel.yql.android.base.utils.FileUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.bean.CollectionBean;

import java.util.List;

public class CollectionFileAdapter extends BaseMultiItemQuickAdapter<CollectionBean, BaseViewHolder> {
    public CollectionFileAdapter(@Nullable List<CollectionBean> data) {
        super(data);
        // 105: voice, 103: file
        addItemType(105, R.layout.collection_voice_item);
        addItemType(103, R.layout.collection_file_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionBean item) {
        if (item.getCollectionType() == 105) {
            // Lengths above 60 are split into minutes and seconds, e.g. 125 becomes 2'5'' with no
            // zero padding; exactly 60 takes the else branch and shows 60''.
            if (item.getContent().getLength() > 60) {
                int minute = (int) (item.getContent().getLength() / 60);
                int second = (int) (item.getContent().getLength() % 60);
                helper.setText(R.id.voice_length_tv, minute + "'" + second + "''");


            } else {
                helper.setText(R.id.voice_length_tv, item.getContent().getLength() + "''");
            }
            helper.setText(R.id.sender, item.getContent().getFromUserName() + "  " + DateUtils.getTime(item.getContent().getFromTimestamp()))
                    .addOnClickListener(R.id.voice_layout).addOnLongClickListener(R.id.voice_layout);
        } else {
            // A null or empty file name is shown as an empty label.
            helper.setText(R.id.file_name, TextUtils.isEmpty(item.getContent().getFileName()) ? "" : item.getContent().getFileName())
                    .setText(R.id.file_info_tv, item.getContent().getExt().toUpperCase() + "  " + FileUtils.bytes2Display(item.getContent().getFileSize()))
                    .setText(R.id.sender, item.getContent().getFromUserName() + "  " + DateUtils.getTime(item.getContent().getFromTimestamp()))
                    .setImageResource(R.id.file_icon, FileUtils.getIconResId(item.getContent().getExt()))
                    .addOnClickListener(R.id.file_layout).addOnLongClickListener(R.id.file_layout);
        }

    }
}
