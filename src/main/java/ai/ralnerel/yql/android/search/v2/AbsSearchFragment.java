/*
 * Base class for search tabs. After the view is created it reads the tab's search type from the
 * fragment arguments, then lets the subclass build the adapter, model and param in init. Each
 * keyword search runs off the main thread. The newest result goes both to the caller's callback
 * and to the adapter. searchSeq ties each result to the call that started it, so results from
 * older calls are dropped.
 */
package ai.ralnerel.yql.android.search.v2;

import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchCallBack;
import ai.ralnerel.yql.android.search.SearchParam;
import ai.ralnerel.yql.android.search.adapter.SearchAdapter;
import ai.ralnerel.yql.android.search.model.AbsSearchModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSearchFragment extends BaseFragment {
    /**
     * Set by initType before init runs, so subclasses can read it inside init. It stays null when
     * the fragment has no arguments.
     */
    public String type;

    public SearchAdapter adapter;
    public AbsSearchModel searchModel;
    public SearchParam param;

    /**
     * Incremented by search and compared in onNext. Both run on the main thread when search is
     * called from the text watcher.
     */
    private int searchSeq;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initType must run before init, because init implementations read type.
        initType();
        init(view);
    }

    public void initType() {
        Bundle bundle = getArguments();
        if(null == bundle) return;
        type = bundle.getString(SearchCommonFragment.KEY_SEARCH_TYPE);
    }

    public abstract void init(View view);

    public void search( String keyWord, @NonNull final SearchCallBack searchCallBack) {
        // An empty keyword or a missing model reports null without touching the adapter or the
        // counter. A slower earlier search can therefore still deliver its result afterwards.
        if (TextUtils.isEmpty(keyWord) || searchModel == null) {
            searchCallBack.searchResult(null);
            return;
        }
        // The list is cleared before the new search, so rows for the previous keyword do not stay
        // on screen while this search waits.
        adapter.setDatas(null);
        adapter.setKeyWord(keyWord);
        // Example: searches for "a" and then "ab" get seq 1 and 2. A late result for "a" then sees
        // searchSeq 2 and is dropped.
        final int seq = ++searchSeq;
        // Each call starts its own thread and keeps no handle to it. Searches already running are
        // not stopped, but only the latest search's results reach the callback and the list.
        Observable.create((ObservableOnSubscribe<List<IDisplayBean>>) emitter -> {
            List<IDisplayBean> searchResultBeans = searchModel.searchSync(keyWord);
            // A completed search never hands null onward. The callback sees null only from the
            // early return for an empty keyword or a missing model.
            if (null == searchResultBeans) {
                searchResultBeans = new ArrayList<>();
            }
            emitter.onNext(searchResultBeans);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<IDisplayBean>>() {
                    @Override
                    public void onNext(List<IDisplayBean> displayBeans) {
                        if (seq != searchSeq) return;
                        searchCallBack.searchResult(displayBeans);
                        showResults(displayBeans);
                    }
                });
    }

    public void showResults( List<IDisplayBean> results) {
        adapter.setDatas(results);
    }
}
