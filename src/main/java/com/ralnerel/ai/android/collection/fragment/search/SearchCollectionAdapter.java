/*
 * Binds saved collection items of five kinds (text, image, file, group and voice) into
 * search-result rows, picking each row's layout by the item's collection type code and tinting the
 * current search keyword in the displayed text. The constructor maps each type code to a layout,
 * and convert dispatches on the same code to one bind method. Each bind method fills its layout's
 * views and sets a click handler that opens a detail screen through Start. setKeyword must be
 * called before rows are bound, because the highlight step reads the keyword on every bind.
 */
package com.ralnerel.ai.android.collection.fragment.search;

import ai.ralnerel.yql.android.base.glide.GlideUtils;
import ai.ralnerel.yql.android.base.utils.DateUtils;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ImageUtils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.Start;
import com.ralnerel.ai.android.collection.bean.CollectionBean;

import java.util.List;

/**
 * The base adapter chooses each row's layout from the codes registered with addItemType, so a code
 * has to be registered here before it can be displayed.
 */
public class SearchCollectionAdapter extends BaseMultiItemQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * Term to tint in row text; trySetHighlightText reads it on every bind, so only rows bound
     * after setKeyword use a new value.
     */
    private String keyword;
    /**
     * Used for colour lookups, image loads and starting detail screens from row clicks.
     */
    private Context context;

    public SearchCollectionAdapter(Context context, List<CollectionBean> data) {
        super(data);
        this.context = context;
        // 101 text, 102 image, 103 file, 104 group, 105 voice
        addItemType(101, R.layout.collection_text_item);
        addItemType(102, R.layout.search_image_collection_item);
        addItemType(103, R.layout.collection_file_item);
        addItemType(104, R.layout.collection_group_item);
        addItemType(105, R.layout.collection_voice_item);
    }

    /**
     * Rows already on screen keep their old highlight until the adapter is notified and rebinds
     * them.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CollectionBean collectionBean) {
        if (collectionBean.getCollectionType() == 102) {
            bindImageCollection(baseViewHolder, collectionBean);
        } else if (collectionBean.getCollectionType() == 101){
            bindTextCollection(baseViewHolder, collectionBean);
        } else if (collectionBean.getCollectionType() == 103) {
            bindFileCollection(baseViewHolder, collectionBean);
        } else if (collectionBean.getCollectionType() == 104) {
            bindGroupCollection(baseViewHolder, collectionBean);
        } else if (collectionBean.getCollectionType() == 105) {
            bindVoiceCollection(baseViewHolder, collectionBean);
        }
    }

    private void bindVoiceCollection(BaseViewHolder helper, CollectionBean collectionBean) {
        // The length is split into minutes and seconds; for example, 125 gives 2'5'' with no zero
        // padding, while exactly 60 takes the else branch and shows 60''.
        if (collectionBean.getContent().getLength() > 60) {
            int minute = (int) (collectionBean.getContent().getLength() / 60);
            int second = (int) (collectionBean.getContent().getLength() % 60);
            helper.setText(R.id.voice_length_tv, minute + "'" + second + "''");
        } else {
            helper.setText(R.id.voice_length_tv, collectionBean.getContent().getLength() + "''");
        }
        // The voice sender line is set directly, so unlike the other types it is not
        // keyword-highlighted.
        helper.setText(R.id.sender, collectionBean.getContent().getFromUserName() + "  " + DateUtils.getTime(collectionBean.getContent().getFromTimestamp()));
        helper.getView(R.id.voice_layout).setOnClickListener(v -> Start.startVoiceDetail(context, collectionBean));
    }

    private void bindGroupCollection(BaseViewHolder helper, CollectionBean collectionBean) {
        ImageView view = helper.getView(R.id.group_avatar);
        // The default person icon serves as both the placeholder and the error image.
        ImageUtils.loadImage(view.getContext(), collectionBean.getContent().getGroupAvatar(), R.mipmap.default_person_icon, R.mipmap.default_person_icon, view);
        trySetHighlightText((TextView) helper.getView(R.id.group_name), collectionBean.getContent().getGroupName());
        helper.getView(R.id.group_layout).setOnClickListener(v -> Start.startGroup(context, collectionBean));
    }

    private void bindTextCollection(BaseViewHolder helper, CollectionBean collectionBean) {
        trySetHighlightText((TextView) helper.getView(R.id.collection_tv), collectionBean.getContent().getText());
        TextView senderView = helper.getView(R.id.collection_sender_tv);
        // The sender line includes the formatted time, so a keyword that matches part of the date
        // string is tinted too.
        trySetHighlightText(senderView, collectionBean.getContent().getFromUserName() + "   " +
                DateUtils.getTime(collectionBean.getContent().getFromTimestamp()));
        helper.getView(R.id.collection_text_layout).setOnClickListener((v) -> Start.startTextDetail(context, collectionBean));
    }


    private void bindImageCollection(BaseViewHolder helper, CollectionBean collectionBean) {
        // The image is loaded with a placeholder, and only the sender line of an image row is
        // tinted.
        GlideUtils.loadImage(context, (ImageView) helper.getView(R.id.image), collectionBean.getContent().getUrl(), R.mipmap.load_image);
        trySetHighlightText((TextView) helper.getView(R.id.sender), collectionBean.getContent().getFromUserName() + "  " + DateUtils.getTime(collectionBean.getContent().getFromTimestamp()));
        helper.getView(R.id.image_layout).setOnClickListener((v) -> Start.startImageDetail(context, collectionBean));
    }

    private void bindFileCollection(BaseViewHolder helper, CollectionBean collectionBean) {

        // A null or empty file name is passed on as an empty string, so the highlight check gets a
        // string to search.
        trySetHighlightText((TextView) helper.getView(R.id.file_name), TextUtils.isEmpty(collectionBean.getContent().getFileName()) ?
                "" : collectionBean.getContent().getFileName());
        trySetHighlightText((TextView) helper.getView(R.id.sender), collectionBean.getContent().getFromUserName() + "  " + DateUtils.getTime(collectionBean.getContent().getFromTimestamp()));
        // The info line shows the upper-cased extension and a display form of the size, and the
        // icon is chosen from that same extension.
        helper.setText(R.id.file_info_tv, collectionBean.getContent().getExt().toUpperCase() + "  " + FileUtils.bytes2Display(collectionBean.getContent().getFileSize()))
                .setImageResource(R.id.file_icon, FileUtils.getIconResId(collectionBean.getContent().getExt()));
        helper.getView(R.id.file_layout).setOnClickListener(v -> Start.startPreviewFile(context, collectionBean));
    }

    /**
     * Tints only the first occurrence: indexOf gives its start and the span covers
     * keyword.length() characters, so the keyword "at" in "Chat" colours offsets 2 to 4, end
     * exclusive.
     */
    private void trySetHighlightText(TextView view, String originText) {
        if (originText.contains(keyword)) {
            SpannableString spannableString = new SpannableString(originText);
            int start = originText.indexOf(keyword);
            int end = start  + keyword.length();
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.highlightText)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        } else {
            view.setText(originText);
        }
    }
}
