/*
 * Serves as the base of a collection tab that shows one collection type in a RecyclerView, with
 * pull-to-refresh and load-more paging, acting as the view for the presenter. initView has to run
 * before the presenter's first result arrives, because showData writes into the list and adapter
 * that initView creates. Type 102 uses a three-column grid and passes each result through
 * CollectionImageFragment.sortCollections before display; 101, 103 and 104 use a vertical list.
 * The tab listens on EventBus while its view exists, to drop deleted entries. It re-fetches from
 * the top on resume and whenever it becomes visible.
 */
package com.ralnerel.ai.android.collection.fragment;

import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.ui.view.menu.FloatMenu;
import ai.ralnerel.yql.android.base.ui.view.menu.MenuItem;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.fragment.file.CollectionFileAdapter;
import com.ralnerel.ai.android.collection.fragment.group.CollectionGroupAdapter;
import com.ralnerel.ai.android.collection.fragment.image.CollectionImageAdapter;
import com.ralnerel.ai.android.collection.fragment.image.CollectionImageFragment;
import com.ralnerel.ai.android.collection.fragment.text.CollectionTextAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionTabFragment extends BaseFragment implements CollectionContract.View {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The same list instance is handed to the adapter, so edits here followed by
     * notifyDataSetChanged are what the adapter shows.
     */
    public List<CollectionBean> data;
    public CollectionContract.Presenter presenter;
    private boolean isNoMoreData = false;
    private int collectionType;
    /**
     * Ensures that only the first init result starts an automatic network refresh.
     */
    private boolean autoRefresh = true;
    /**
     * Set at the end of initView. It keeps onResume and onHiddenChanged from calling refreshData
     * before the views and presenter exist.
     */
    private boolean isCreate = false;
    /**
     * Self-reference that the type 102 path casts to CollectionImageFragment for sorting.
     */
    private CollectionTabFragment fragment;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so delete events reach only a tab
        // whose views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initView(int type, View view) {
        fragment = this;
        collectionType = type;
        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        data = new ArrayList<>();
        if (type == 102) {
            adapter = new CollectionImageAdapter(data);
            recyclerView.setAdapter(adapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions beyond the data, such as the load-more footer, span all 3 columns.
                    // Items of type 9999 also take a full row, and every other item takes one
                    // cell.
                    if (position >= data.size())
                        return 3;
                    if (data.get(position).getCollectionType() == 9999)
                        return 3;
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            // GridLayoutManager extends LinearLayoutManager, so this one field can scroll either
            // layout back to the top.
            linearLayoutManager = gridLayoutManager;
        } else if (type == 101) {
            adapter = new CollectionTextAdapter(data);
            recyclerView.setAdapter(adapter);
            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
        } else if (type == 103) {
            adapter = new CollectionFileAdapter(data);
            recyclerView.setAdapter(adapter);
            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
        } else if (type == 104) {
            adapter = new CollectionGroupAdapter(data);
            recyclerView.setAdapter(adapter);
            linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        adapter.setLoadMoreView(new LoadMoreCollectionView());
        // Load-more starts disabled and is enabled once a page has been shown or a load has
        // failed.
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(() -> {
            // Skipped when the list is empty or a refresh is running. The spinner doubles as a
            // busy flag, so only one request is in flight at a time. Otherwise older entries are
            // requested from the last item's sequence id with direction 0.
            if (adapter.getData().size() <= 0) return;
            if (swipeRefreshLayout.isRefreshing()) return;
            swipeRefreshLayout.setRefreshing(true);
            CollectionBean bean = (CollectionBean) adapter.getData().get(adapter.getData().size() - 1);
            presenter.loadMoreData(bean.getSequenceId(), 0);
        }, this.recyclerView);
        isCreate = true;
    }

    /**
     * Pulls the newest page from the server with offset 0 and direction 1. Any pending load-more
     * is finished and disabled until a result or a failure enables it again.
     */
    public void refreshData() {
        swipeRefreshLayout.setRefreshing(true);
        adapter.loadMoreComplete();
        adapter.setEnableLoadMore(false);
        presenter.loadMoreData(0, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCreate && !isHidden())
            refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isCreate && !hidden)
            refreshData();
    }

    public void initData(int type) {
        presenter = new CollectionPresenter(this, type);
        presenter.initData();
    }

    @Override
    public void showData(List<CollectionBean> list, int direction, boolean isInit) {
        // Results are dropped once the host is finishing, or when the list is null.
        if (isFinishing()) return;
        if (list == null)
            return;
        // Image tabs do not clear here. Their refreshData replaces the whole list whenever the
        // sorted result is non-empty.
        if (isInit && collectionType != 102)
            data.clear();
        if (collectionType == 102) {
            // Image results are sorted on a new thread, and the merge then continues on the main
            // thread.
            Observable.create((ObservableOnSubscribe<List<CollectionBean>>) emitter -> {
                emitter.onNext(((CollectionImageFragment) fragment).sortCollections(list, direction));
            }).subscribeOn(Schedulers.newThread()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<CollectionBean>>() {
                @Override
                public void onNext(List<CollectionBean> list) {
                    refreshData(list, direction, isInit);
                    if (isInit)
                        linearLayoutManager.scrollToPosition(0);
                }
            });
            return;
        }
        refreshData(list, direction, isInit);
        if (isInit)
            linearLayoutManager.scrollToPosition(0);
    }

    /**
     * Merges a page into data. Image tabs replace everything, but an empty result keeps the old
     * entries. Other tabs append older pages for direction 0 and insert at the front otherwise.
     */
    private void refreshData(List<CollectionBean> list, int direction, boolean isInit) {
        if (collectionType == 102) {
            if (list.size() > 0) {
                data.clear();
                data.addAll(list);
            }
        } else if (direction == 0)
            data.addAll(list);
        else
            data.addAll(0, list);
        adapter.notifyDataSetChanged();
        adapter.setEnableLoadMore(true);
        // A page shorter than the presenter's page size of 20 marks the end. For example, 12 items
        // make the footer show no more data instead of loading again.
        if (list.size() < 20) {
            adapter.loadMoreEnd();
            isNoMoreData = true;
        }
        // The first init result, from the local cache, is followed by a network refresh. That
        // refresh also arrives with isInit true, but autoRefresh is false by then, so it only
        // stops the spinner.
        if (isInit && autoRefresh) {
            autoRefresh = false;
            refreshData();
        } else
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshFail() {
        // Leaves the data unchanged; it only re-enables load-more and stops the spinner.
        if (isFinishing()) return;
        adapter.setEnableLoadMore(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doAction(CollectionEvent event) {
        if (isFinishing()) return;
        if (TextUtils.equals("collection_delete_success", event.getAction())) {
            String favoriteId = event.getFavoriteId();
            if (TextUtils.isEmpty(favoriteId))
                return;
            CollectionBean bean = new CollectionBean();
            bean.setFavoriteId(favoriteId);
            int index = data.indexOf(bean);
            if (index >= 0) {
                data.remove(index);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows a one-item floating menu at the activity's point, and only when the host is a
     * BaseActivity. Type 104 entries are deleted as groups by collection id; all others are
     * deleted by favorite id.
     */
    public void showMenu(View view, CollectionBean bean) {
        if (isFinishing()) return;
        BaseActivity baseActivity = null;
        if (getActivity() instanceof BaseActivity)
            baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null)
            return;
        FloatMenu floatMenu = new FloatMenu(getActivity());
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(getActivity().getString(R.string.delete_from_favorites)));

        floatMenu.addMenus(items);
        floatMenu.setOnItemClickListener((view1, position) -> {
            if (bean.getCollectionType() == 104)
                presenter.removeGroupCollection(bean.getCollectionId(), bean.getFavoriteId());
            else
                presenter.removeCollection(bean.getFavoriteId());
        });
        floatMenu.show(baseActivity.point);
    }
}
