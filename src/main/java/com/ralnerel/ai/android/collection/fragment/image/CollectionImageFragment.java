/*
 * Shows image collections (type 102) in a grid and runs a multi-select mode driven by EventBus. A
 * long press posts a ShowCollectionBottom show event and toggles the pressed item.
 * onShowCollectionBottom takes events without text and switches the adapter in or out of select
 * mode, while select posts events with a count label for the bottom bar. favoriteIds is shared by
 * reference with the adapter, so every toggle changes its marks. Bottom-bar actions come back
 * through doAction as CollectionEvents, which forward or batch-delete the picks. sortCollections
 * rebuilds the list with date dividers.
 */
package com.ralnerel.ai.android.collection.fragment.image;

import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.event.ShowCollectionBottom;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.utils.DateUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.Start;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.fragment.CollectionTabFragment;
import com.ralnerel.ai.android.collection.service.CollectionService;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionImageFragment extends CollectionTabFragment {

    /**
     * Mirrors the adapter's flag and is set only by onShowCollectionBottom.
     */
    private boolean isSelectMode;
    /**
     * Favorite ids of the chosen items. They are handed to the adapter by reference and changed in
     * place, so the select marks follow this list.
     */
    private List<String> favoriteIds = new ArrayList<>();
    /**
     * The chosen beans, kept in step with favoriteIds; forward and batchDelete work from this
     * list.
     */
    private List<CollectionBean> selected = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collection_pic_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 102: image collection type
        initView(102, view);
        initData(102);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionBean collection = (CollectionBean) adapter.getItem(position);
                if (collection == null) {
                    return;
                }
                // A tap opens the image's detail outside select mode and toggles the image inside
                // it.
                if (isSelectMode) {
                    select(collection);
                } else {
                    Start.startImageDetail(getContext(), collection);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // This event is posted before select runs. With ThreadMode.MAIN and a post from
                // the main thread, the handler runs at once; if the event has no text, it enters
                // select mode and clears earlier picks, so the pressed item ends up as the only
                // one selected.
                EventBus.getDefault().post(new ShowCollectionBottom(true));
                CollectionBean collection = (CollectionBean) adapter.getItem(position);
                if (collection == null) {
                    return;
                }
                select(collection);
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Toggles an item by favorite id, then posts a ShowCollectionBottom that carries a label;
     * onShowCollectionBottom skips it because its text is set. Example: picking a second image
     * builds the label from have_chosen_images with 2, and dropping every pick falls back to
     * choose_pic.
     */
    private void select(CollectionBean collection) {
        if (favoriteIds.contains(collection.getFavoriteId())) {
            favoriteIds.remove(collection.getFavoriteId());
            selected.remove(collection);
        } else {
            favoriteIds.add(collection.getFavoriteId());
            selected.add(collection);
        }
        ShowCollectionBottom showCollectionBottom = new ShowCollectionBottom(true);
        if (selected != null && selected.size() > 0) {
            showCollectionBottom.setText(String.format(getString(R.string.have_chosen_images), selected.size()));
        } else {
            showCollectionBottom.setText(getString(R.string.choose_pic));
        }
        EventBus.getDefault().post(showCollectionBottom);
        // Redraws every cell so the select marks match the changed favoriteIds.
        adapter.notifyDataSetChanged();
    }

    private void forward() {
        Start.forwardImages(getContext(), selected);
    }


    /**
     * 批量删除
     */
    private void batchDelete() {
        // With nothing chosen, the method returns before the loading indicator is shown.
        if (favoriteIds == null || favoriteIds.size() == 0) {
            return;
        }
        showLoading("");
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The service call runs on a new background thread; its boolean decides whether the
            // selected beans leave the list.
            emitter.onNext(CollectionService.getInstance().batchDelete(favoriteIds));
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                // The adapter's list changes on the main thread only, where layout reads it.
                .map(ret -> {
                    if (ret) {
                        for (CollectionBean item : selected) {
                            data.remove(item);
                        }
                    }
                    // Rebuild the list without time dividers, then regroup it by date
                    List<CollectionBean> temp = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        CollectionBean item = data.get(i);
                        if (item.getCollectionType() == 9999) {
                            continue;
                        }
                        temp.add(item);
                    }
                    // data must be emptied before sortCollections, which also appends every
                    // non-divider item still in data; if data stayed full, each item would appear
                    // twice.
                    data.clear();
                    // Mode 1 puts the kept items first and regroups them with a divider at each
                    // change of date. This also runs after a failed delete, which rebuilds the
                    // same items.
                    List<CollectionBean> collections = sortCollections(temp, 1);
                    data.addAll(collections);
                    return ret;
                })
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {
                        dismissLoading();
                        if (value) {
                            // The selection is cleared only on success, so after a failure the
                            // same picks stay in both lists.
                            selected.clear();
                            favoriteIds.clear();
                            adapter.notifyDataSetChanged();
                            showToast(getString(R.string.delete_success), false);
                        } else {
                            showToast(getString(R.string.delete_fail), true);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCollectionBottom(ShowCollectionBottom event) {
        if (isFinishing()) {
            return;
        }
        // Events whose text is set are count updates from select; only bare show and hide events
        // change the mode.
        if (!TextUtils.isEmpty(event.getText())) {
            return;
        }
        isSelectMode = event.isShow();
        ((CollectionImageAdapter) adapter).setSelectMode(isSelectMode);
        ((CollectionImageAdapter) adapter).setFavoriteIds(favoriteIds);
        // Entering select mode starts from an empty selection. Leaving it keeps the lists, so
        // forward and a still-running batchDelete can still use selected after doAction posts the
        // hide event.
        if (isSelectMode) {
            selected.clear();
            favoriteIds.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void doAction(CollectionEvent eventBean) {
        super.doAction(eventBean);
        if (TextUtils.equals("collection_image_forward", eventBean.getAction())) {
            forward();
        } else if (TextUtils.equals("collection_image_delete", eventBean.getAction())) {
            batchDelete();
        }
        // Posted after every CollectionEvent to leave select mode, including events this class
        // does not handle. When it runs, batchDelete has only started its background work.
        EventBus.getDefault().post(new ShowCollectionBottom(false));
    }


    /**
     * Returns a new list with type-9999 dividers, built from the given collections plus the
     * non-divider items in data. Mode 1 puts the given items first and mode 0 puts them last; any
     * other mode drops them and keeps only data's items. A null or empty input yields an empty
     * list even when data has items.
     */
    public List<CollectionBean> sortCollections(List<CollectionBean> collections, int mode) {
        List<CollectionBean> beans = new ArrayList<>();
        List<CollectionBean> array = new ArrayList<>();
        if (collections == null || collections.size() == 0) {
            return array;
        }
        if (mode == 1) {
            // 删除
            beans.addAll(collections);
        }
        for (CollectionBean item : data) {
            if (item.getCollectionType() == 9999) {
                continue;
            }
            beans.add(item);
        }
        if (mode == 0) {
            beans.addAll(collections);
        }
        // Insert a time divider (type 9999) before the first item of each date
        for (int i = 0; i < beans.size(); i++) {
            // Example: items dated A, A, B give divider A, item, item, divider B, item, and each
            // divider copies the timestamp and sequence id of the item it heads. Only neighbouring
            // items are compared, so a date interrupted by another date gets a second divider.
            CollectionBean item = beans.get(i);
            if (i == 0) {
                CollectionBean divider = new CollectionBean(9999);
                divider.setTimestamp(item.getTimestamp());
                divider.setSequenceId(item.getSequenceId());
                array.add(divider);
            } else {
                CollectionBean pre = beans.get(i - 1);
                boolean sameDate = DateUtils.isSameDate(pre.getTimestamp(), item.getTimestamp());
                if (!sameDate) {
                    CollectionBean divider = new CollectionBean(9999);
                    divider.setTimestamp(item.getTimestamp());
                    divider.setSequenceId(item.getSequenceId());
                    array.add(divider);
                }
            }
            array.add(item);
        }
        return array;
    }
}
