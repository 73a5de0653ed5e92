package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Footer of the chat list: a small spinner while newer messages load, nothing once they are all
 * shown.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.chat_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.chat_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.chat_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.chat_load_more_end;
    }
}
