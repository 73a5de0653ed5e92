/*
 * Drives one collection tab of a fixed type. Every load and delete runs on a new thread, and
 * results are handed to the view on the main thread. initData shows the cached page from the local
 * store. loadMoreData asks the server: direction 1 means a refresh from the top that also
 * overwrites the cache, and direction 0 means an older page. A successful delete posts
 * "collection_delete_success" with the favorite id on EventBus, which is how registered tabs drop
 * the entry. Either outcome shows a toast.
 */
package com.ralnerel.ai.android.collection.fragment;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;

import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.db.CollectionStoreHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionPresenter implements CollectionContract.Presenter {

    private CollectionContract.View view;
    private CollectionModel model;
    private int type;

    public CollectionPresenter(CollectionContract.View view, int type) {
        this.view = view;
        this.type = type;
        model = new CollectionModel(this);
    }

    @Override
    public void initData() {
        // Loads the 20 newest cached rows of this type and shows them as an init result with
        // direction 1. The view may then start a network refresh.
        Observable.create((ObservableOnSubscribe<List<CollectionBean>>) emitter -> {
            List<CollectionBean> list = CollectionStoreHelper.getLastCollections(type, 20);
            if (list == null)
                emitter.onNext(new ArrayList<>());
            else
                emitter.onNext(list);
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<CollectionBean>>() {
            @Override
            public void onNext(List<CollectionBean> list) {
                view.showData(list, 1, true);
            }
        });
    }

    @Override
    public void loadMoreData(long sequenceId, int direction) {
        Observable.create((ObservableOnSubscribe<List<CollectionBean>>) emitter -> {
            List<CollectionBean> list;
            // the file tab also shows collections of type 105
            if (type == 103) {
                // The request covers both types, and on a refresh reBulkInsert clears both from
                // the store.
                int[] collectionType = new int[2];
                collectionType[0] = 103;
                collectionType[1] = 105;
                // The save flag is direction == 1, so only a refresh from the top replaces cached
                // rows. For example, loadMoreData(0, 1) stores its page, while loadMoreData(seq,
                // 0) returns older rows without storing them.
                list = model.getCollectionsByTypes(collectionType, sequenceId, direction, 20, direction == 1);
            } else
                list = model.getCollections(type, sequenceId, direction, 20, direction == 1);
            // A null list means the call failed. The stream then completes without onNext, and the
            // observer below turns that into refreshFail. A copy of the list is emitted otherwise.
            if (list != null)
                emitter.onNext(new ArrayList<>(list));
            else
                emitter.onComplete();
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<CollectionBean>>() {
            @Override
            public void onNext(List<CollectionBean> list) {
                // isInit is true only for refreshes, so non-image tabs clear their list before
                // taking the new page.
                view.showData(list, direction, direction == 1);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.refreshFail();
            }
        });
    }

    @Override
    public void removeCollection(String favoriteId) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // The model call blocks on this worker thread until the server answers or throws.
            emitter.onNext(model.removeCollection(favoriteId));
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    CollectionEvent event = new CollectionEvent("collection_delete_success");
                    event.setFavoriteId(favoriteId);
                    EventBus.getDefault().post(event);
                }
                // The second argument to showToast is true only when the delete failed.
                view.showToast(aBoolean ? BaseModule.getContext().getString(R.string.delete_success) : BaseModule.getContext().getString(R.string.delete_fail), !aBoolean);
            }
        });
    }

    @Override
    public void removeGroupCollection(String collectionId, String favoriteId) {
        // The server deletes by collectionId, but the success event carries favoriteId so that
        // tabs can match the row they display.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(model.removeGroupCollection(collectionId));
        }).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    CollectionEvent event = new CollectionEvent("collection_delete_success");
                    event.setFavoriteId(favoriteId);
                    EventBus.getDefault().post(event);
                }
                view.showToast(aBoolean ? BaseModule.getContext().getString(R.string.delete_success) : BaseModule.getContext().getString(R.string.delete_fail), !aBoolean);
            }
        });
    }
}
