/*
 * Runs a keyword search over saved collections of one type and shows the matches in a list, with a
 * spinning indicator while a search is pending. startSearch clears the list, records the type and
 * keyword, shows the indicator and pushes the keyword into a subject. The subject stream waits for
 * 200 ms of quiet, runs the search on an IO thread and drops any earlier search still running. It
 * then hands the result list to an observer on the main thread, which refills the shared results
 * list and hides the indicator. init, which runs from onViewCreated, must come before startSearch,
 * since it creates the subject, adapter and list.
 */
package com.ralnerel.ai.android.collection.fragment.search;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.utils.ToastUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.R2;
import com.ralnerel.ai.android.collection.bean.CollectionBean;
import com.ralnerel.ai.android.collection.service.CollectionService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchFragment extends BaseFragment {

    @BindView(R2.id.search_recycler)
    RecyclerView recyclerView;
    @BindView(R2.id.searching_layout)
    View searchingLayout;
    @BindView(R2.id.loading_iv)
    ImageView searchingIV;

    private Unbinder unbinder;
    /**
     * Holds the search observer so onDestroyView can dispose it and stop results from arriving
     * after the views are unbound.
     */
    private CompositeDisposable mCompositeDisposable;
    private DisposableObserver<List<CollectionBean>> mDisposableObserver;
    private PublishSubject<String> mPublishSubject;
    private SearchCollectionAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place rather than reassigned, so the
     * adapter keeps seeing it.
     */
    private List<CollectionBean> results;
    /**
     * Read on the IO thread when the debounced search runs, so the value from the most recent
     * startSearch call applies.
     */
    private int collectionType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_layout, container, false);
        // The unbinder is kept so onDestroyView can release the bound view references.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {

        mPublishSubject = PublishSubject.create();
        // onNext is the normal path; search errors are handled inside switchMap, so onError and
        // onComplete fire only if the outer stream itself ends.
        mDisposableObserver = new DisposableObserver<List<CollectionBean>>() {
            @Override
            public void onNext(List<CollectionBean> collectionBeans) {
                loadData(collectionBeans);
                showSearingView(false);
            }

            @Override
            public void onError(Throwable e) {
                showSearingView(false);
                ToastUtil.showError(getContext(), R.string.network_exception);
            }

            @Override
            public void onComplete() {
                showSearingView(false);
            }
        };
        // debounce keeps only the last keyword that arrives within 200 ms, so three calls 50 ms
        // apart produce one search for the third keyword. switchMap then unsubscribes from any
        // earlier search when a new keyword comes through, so a slower older result cannot
        // overwrite a newer one.
        mPublishSubject.debounce(200, TimeUnit.MILLISECONDS)
                .switchMap(keyword -> getSearchObservable(keyword)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> {
                            // A failed search hides the indicator and shows a toast. It then
                            // resumes as an empty stream, so the subject subscription survives for
                            // later keywords and the list stays as reset left it.
                            showSearingView(false);
                            ToastUtil.showError(getContext(), R.string.network_exception);
                        })
                        .onErrorResumeNext(Observable.<List<CollectionBean>>empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mDisposableObserver);
        // The observer is already subscribed; adding it here lets onDestroyView dispose it.
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(mDisposableObserver);
        results = new ArrayList<>();
        // The adapter gets the same list that loadData and reset mutate.
        adapter = new SearchCollectionAdapter(getContext(), results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    private Observable<List<CollectionBean>> getSearchObservable(final String keyword) {
        return Observable.<List<CollectionBean>>create(emitter -> {
            LogUtil.d("Search", "开始请求，关键词为：" + keyword);
            List<CollectionBean> results = null;
            // A null or empty keyword skips the service call and emits an empty list, which leaves
            // the list empty and hides the indicator.
            if (!TextUtils.isEmpty(keyword)) {
                // file searches (103) also cover voice collections (105)
                if (collectionType == 103) {
                    // File searches query types 103 and 105 together, passing the same 100
                    // argument as the single-type search.
                    results = CollectionService.getInstance().search(keyword,
                            new int[]{103, 105}, 100);
                } else {
                    results = CollectionService.getInstance().search(keyword, collectionType, 100);
                }
            }
            // A null from the service becomes an empty list, so loadData always receives a list.
            emitter.onNext(results == null ? new ArrayList<>() : results);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public void startSearch(String keyword, int collectionType) {
        // Clearing first removes old rows at once instead of waiting for the debounced result.
        reset();
        this.collectionType = collectionType;
        // The keyword is set before the search emits, so rows bound from the new results highlight
        // it.
        adapter.setKeyword(keyword);
        showSearingView(true);
        // The keyword enters the debounce window, so the search starts no sooner than 200 ms
        // later.
        mPublishSubject.onNext(keyword);
    }

    private void showSearingView(boolean show) {
        if (show) {
            //图片旋转操作。
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 3 seconds, repeated indefinitely at constant speed until
            // clearAnimation stops it.
            rotateAnimation.setDuration(3000L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            searchingIV.setAnimation(rotateAnimation);
            rotateAnimation.startNow();
            searchingLayout.setVisibility(View.VISIBLE);
        } else {
            searchingIV.clearAnimation();
            searchingLayout.setVisibility(View.GONE);
        }
    }

    public void loadData(List<CollectionBean> data) {

        // The list is replaced in place because the adapter holds this same list object.
        results.clear();
        results.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the search observer but leaves the container usable; the views are
        // unbound after that.
        mCompositeDisposable.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void reset() {

        results.clear();
        adapter.notifyDataSetChanged();
    }
}
