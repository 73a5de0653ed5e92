/*
 * Upload listener whose six callbacks all do nothing; it only passes its tag to UploadListener, so
 * it can fill a listener slot without reacting to start, progress, finish, error, removal or
 * pause.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.android.base.server.bean.UploadResultObj;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.listener.UploadListener;

public class MyUploadListner extends UploadListener {
    public MyUploadListner(Object tag) {
        super(tag);
    }

    @Override
    public void onStart(Progress progress) {

    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onFinish(Progress progress, UploadResultObj o) {

    }

    @Override
    public void onError(Progress progress, Throwable e) {

    }

    @Override
    public void onRemove(Progress progress) {

    }

    @Override
    public void onPause(Progress progress) {

    }

}
