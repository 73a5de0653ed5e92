/*
 * Runs a text query and leaves the lookup itself to subclasses through searchOperation. search
 * cancels any earlier pending query, runs searchOperation on RxJava's single worker thread and
 * passes the list to the callback on the Android main thread. searchSync runs the same operation
 * on the caller's thread.
 */
package ai.ralnerel.yql.android.search.model;

import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchCallBack;
import ai.ralnerel.yql.android.search.SearchParam;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSearchModel {

    private Disposable disposable;

    public SearchParam param;

    public AbsSearchModel(SearchParam param){
        this.param = param;
    }

    public void search(String searchContent, @NonNull SearchCallBack searchCallBack){
        // Disposing the previous subscription first means only the latest query's result reaches
        // the callback.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }

        // Empty or null text skips the query and reports null to the callback at once, on the
        // calling thread.
        if(TextUtils.isEmpty(searchContent)) {
            searchCallBack. searchResult(null);
            return;
        }

        disposable = Observable.create((ObservableOnSubscribe<List<IDisplayBean>>) emitter -> {
            List<IDisplayBean> result = searchOperation(searchContent);
            // A null result becomes an empty list because RxJava rejects null values in onNext.
            emitter.onNext(result == null ? new ArrayList<>() : result);
        })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchCallBack:: searchResult);
    }

    public List<IDisplayBean> searchSync(String searchContent){
        // Unlike search, empty text gives null here, and a null result from the operation is
        // passed back unchanged.
        if(TextUtils.isEmpty(searchContent)) return null;
        return searchOperation(searchContent);
    }

    public abstract List<IDisplayBean> searchOperation(String searchContent);

}
