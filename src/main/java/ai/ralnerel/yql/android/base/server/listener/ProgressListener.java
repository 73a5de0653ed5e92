package ai.ralnerel.yql.android.base.server.listener;

import ai.ralnerel.yql.android.base.server.db.Progress;

/**
 * Callbacks of one transfer, all on the main thread. A task keeps one listener per tag.
 */
public abstract class ProgressListener<T> {
    public final Object tag;

    public ProgressListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress, Throwable e);

    public abstract void onFinish(Progress progress, T t);

    public abstract void onRemove(Progress progress);

    public abstract void onPause(Progress progress);
}
