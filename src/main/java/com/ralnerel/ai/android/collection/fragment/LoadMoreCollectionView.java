package com.ralnerel.ai.android.collection.fragment;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ralnerel.ai.android.collection.R;

/**
 * Footer of the collection lists: a spinner while loading, a retry text on failure, "no more" at
 * the end.
 */
public class LoadMoreCollectionView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.collection_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.collection_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.collection_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.collection_load_more_end;
    }
}
