package ai.ralnerel.yql.android.base.net;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.net.response.Response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a Response: a success envelope goes to onSuccess, anything else (a failed envelope,
 * an error) to onFailure.
 */
public abstract class BaseObserver implements Observer<Response> {

    public abstract void onSuccess(Response response);

    public abstract void onFailure(String errorMsg, boolean isNetWorkError);

    /**
     * Subclasses that need the code override this one; by default it drops the code.
     */
    public void onFailure(String errorMsg, int code, boolean isNetWorkError) {
        onFailure(errorMsg, isNetWorkError);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response response) {
        if (response != null && response.isSuccess()) {
            onSuccess(response);
        } else if (response != null) {
            onFailure(response.getMessage(), response.getCode(), false);
        } else {
            onFailure(null, -1, false);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(BaseModule.getContext().getString(R.string.network_exception), -1, true);
    }

    @Override
    public void onComplete() {
    }
}
