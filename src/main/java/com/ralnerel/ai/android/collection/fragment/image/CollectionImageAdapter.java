/*
 * Binds collection entries into a grid: image cells are sized to a square a third of the screen
 * wide, and divider rows show a formatted timestamp. The owner pushes selection state in through
 * setSelectMode and setFavoriteIds, and convert reads both on every bind to decide whether an
 * image shows its select mark. Image cells register click and long-click on the image view, so the
 * host's child-click callbacks receive them.
 */
package com.ralnerel.ai.android.collection.fragment.image;

import ai.ralnerel.yql.android.base.glide.GlideUtils;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.utils.DateUtils;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.bean.CollectionBean;

import java.util.List;

public class CollectionImageAdapter extends BaseMultiItemQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * Read on every bind; together with favoriteIds it decides whether an image shows its select
     * mark.
     */
    public boolean isSelectMode;
    /**
     * Holds the owner's list by reference, so picks the owner adds or removes show on the next
     * notifyDataSetChanged without calling the setter again.
     */
    public List<String> favoriteIds;

    public CollectionImageAdapter(List<CollectionBean> data) {
        super(data);
        // 102: image item, 9999: time divider
        addItemType(102, R.layout.collection_image_item);
        addItemType(9999, R.layout.collection_time_div);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionBean item) {
        int viewType = helper.getItemViewType();
        if (viewType == 9999) {
            helper.setText(R.id.sender_time, DateUtils.getTime(item.getTimestamp()));
        } else {
            ImageView imageView = helper.getView(R.id.collection_iv);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The cell is square and a third of the screen wide, for a three-column grid: a 1080
            // px wide screen gives 360 x 360.
            int itemSize = ScreenUtils.getScreenWidth(imageView.getContext()) / 3;
            params.height = itemSize;
            params.width = itemSize;
            imageView.setLayoutParams(params);
            // Asks the parent to lay out again so the new cell size takes effect.
            imageView.getParent().requestLayout();
            String url = NetConstant.getNewDownloadImageUrl(item.getContent().getTimelineId(), NetConstant.ImageType.THUMBNAIL, item.getContent().getUrl());
            GlideUtils.loadImage(imageView.getContext(), imageView, url, R.mipmap.load_image);
            // The mark shows only when select mode is on and this item's favorite id is in the
            // list. favoriteIds must be set before select mode is switched on, but it may be null
            // while the mode is off because the && stops early.
            helper.addOnClickListener(R.id.collection_iv)
                    .addOnLongClickListener(R.id.collection_iv)
                    .setGone(R.id.select_iv, isSelectMode && favoriteIds.contains(item.getFavoriteId()));
        }
    }

    public void setFavoriteIds(List<String> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

}
