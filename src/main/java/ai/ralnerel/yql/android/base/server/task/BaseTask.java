/*
 * Drives one transfer through its states. startTask marks it WAITING, saves it and queues it on
 * the pool inside a PriorityRunnable. run moves it to LOADING, calls the subclass's transfer, and
 * turns the outcome into PAUSE, FINISH or ERROR, each one saved and posted. pause acts on both
 * queued and running tasks. A startTask that arrives while run is still winding down is remembered
 * in restart and replayed at the end of run. Listeners are keyed by tag and called on the main
 * thread from a copy of the map.
 */
package ai.ralnerel.yql.android.base.server.task;

import ai.ralnerel.yql.android.base.server.ServerHelper;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.db.TaskManager;
import ai.ralnerel.yql.android.base.server.listener.ProgressListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One transfer run on its pool, higher priority first. Its progress is saved in the task table
 * and posted to the listeners on the main thread.
 */
public abstract class BaseTask<T> implements Runnable {
    /**
     * Shared by all tasks, so entries of equal priority keep their creation order across a pool.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public Progress progress;
    /**
     * Keeps listeners in the order added; a listener with a tag already present replaces the
     * earlier one.
     */
    private final Map<Object, ProgressListener<T>> listeners = new LinkedHashMap<>();
    private final ThreadPoolExecutor pool;
    private final TaskManager manager;
    private PriorityRunnable runnable;
    /**
     * Once set, saveProgress writes nothing, so a save the pool thread makes later cannot put the
     * deleted row back.
     */
    private volatile boolean removed;
    /**
     * running and restart are read and written only under the task's own lock.
     */
    private boolean running;
    private boolean restart;

    BaseTask(Progress progress, ThreadPoolExecutor pool, TaskManager manager) {
        this.progress = progress;
        this.pool = pool;
        this.manager = manager;
    }

    /**
     * Does the transfer on a pool thread; returns null when it stopped for a pause.
     */
    protected abstract T transfer() throws Exception;

    void addListener(ProgressListener<T> listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    void saveProgress() {
        if (!removed) {
            manager.replace(progress);
        }
    }

    synchronized void startTask() {
        // A task that is already queued or running is not queued a second time.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        // Here run has left LOADING (for example after a pause) but has not reached its finally
        // block; the start is replayed there.
        if (running) {
            restart = true;
            return;
        }
        progress.status = Progress.WAITING;
        saveProgress();
        post(l -> l.onStart(progress));
        runnable = new PriorityRunnable(progress.priority, this);
        pool.execute(runnable);
    }

    public synchronized void pause() {
        restart = false;
        if (progress.status == Progress.WAITING) {
            // Taking the entry off the pool means run is not called for it. Should run start
            // anyway, the PAUSE status makes it return at once.
            pool.remove(runnable);
            progress.status = Progress.PAUSE;
            saveProgress();
            post(l -> l.onPause(progress));
        } else if (progress.status == Progress.LOADING) {
            // The running transfer sees this and stops.
            progress.status = Progress.PAUSE;
        }
    }

    void removeTask() {
        // Pausing first stops a queued or running transfer before the row is deleted.
        pause();
        removed = true;
        manager.delete(progress.tag);
        post(l -> l.onRemove(progress));
    }

    void postProgress() {
        saveProgress();
        post(l -> l.onProgress(progress));
    }

    void post(Call<T> call) {
        // Listeners are copied under the lock, so a callback may register or unregister without
        // disturbing the iteration.
        ServerHelper.getInstance().runOnUiThread(() -> {
            List<ProgressListener<T>> list;
            synchronized (listeners) {
                list = new ArrayList<>(listeners.values());
            }
            for (ProgressListener<T> listener : list) {
                call.call(listener);
            }
        });
    }

    @Override
    public void run() {
        // The check and the move to LOADING are one locked step, so a concurrent pause sees either
        // WAITING or LOADING.
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
            running = true;
        }
        try {
            T result = transfer();
            // A null result and a status set to PAUSE during the transfer both end as a pause, not
            // a finish.
            if (result == null || progress.status == Progress.PAUSE) {
                progress.status = Progress.PAUSE;
                saveProgress();
                post(l -> l.onPause(progress));
                return;
            }
            progress.status = Progress.FINISH;
            progress.fraction = 1f;
            saveProgress();
            post(l -> l.onFinish(progress, result));
        } catch (Exception e) {
            // A transfer broken off by pause, such as by the upload's thrown IOException, is
            // reported as a pause, not an error.
            if (progress.status == Progress.PAUSE) {
                saveProgress();
                post(l -> l.onPause(progress));
                return;
            }
            progress.status = Progress.ERROR;
            saveProgress();
            post(l -> l.onError(progress, e));
        } finally {
            synchronized (this) {
                running = false;
                if (restart) {
                    restart = false;
                    // A start asked for during a run that finished is dropped; after PAUSE or
                    // ERROR the task is queued again.
                    if (progress.status != Progress.FINISH) {
                        startTask();
                    }
                }
            }
        }
    }

    interface Call<T> {
        void call(ProgressListener<T> listener);
    }

    /**
     * Queue entry of a pool: higher priority first, then first come first served.
     */
    static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final int priority;
        private final long sequence = SEQUENCE.getAndIncrement();
        private final Runnable runnable;

        PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable o) {
            // Example: priorities 5 and 1 put the 5 first; two entries of priority 3 go in
            // sequence order, smaller first. The order only affects entries waiting in the pool's
            // queue, not ones a free thread takes at once.
            return priority != o.priority ? Integer.compare(o.priority, priority) : Long.compare(sequence, o.sequence);
        }
    }
}
