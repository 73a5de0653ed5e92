// Stand-in for BaseRecyclerViewAdapterHelper 2.x SimpleLoadMoreView: a plain "loading / retry / no more" row.
package com.chad.library.adapter.base.loadmore;

import ai.ralnerel.yql.R;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.simple_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
