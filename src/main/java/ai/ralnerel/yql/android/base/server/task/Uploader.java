/*
 * Keeps one UploadTask per tag under the instance's lock, with a shared pool whose queue orders
 * waiting tasks by priority. request makes a task on first use and, unless that task is LOADING,
 * points it at the upload URL and the given file. request does not start the task. restore
 * rebuilds the tasks from saved rows.
 */
package ai.ralnerel.yql.android.base.server.task;

import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.server.db.Progress;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Upload tasks by tag (the message id); each sends one file to NetConstant.UPLOAD_URL.
 */
public class Uploader {
    private static final Uploader INSTANCE = new Uploader();

    /**
     * The queue is unbounded, so the pool never grows past its three core threads; further tasks
     * wait in priority order.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
    private final Map<String, UploadTask> tasks = new HashMap<>();

    public static Uploader getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public synchronized UploadTask getTask(String tag) {
        return tasks.get(tag);
    }

    /**
     * The same tag again (a resend) gets the same task.
     */
    public static UploadTask request(String tag, String filePath) {
        synchronized (INSTANCE) {
            UploadTask task = INSTANCE.tasks.get(tag);
            if (task == null) {
                Progress progress = new Progress();
                progress.tag = tag;
                task = new UploadTask(progress);
                INSTANCE.tasks.put(tag, task);
            }
            // A running upload keeps its file; only a task in any other status takes the new path
            // and URL.
            if (task.progress.status != Progress.LOADING) {
                task.progress.url = NetConstant.UPLOAD_URL;
                task.progress.filePath = filePath;
                // The multipart part is named from the file itself in UploadTask; this copy goes
                // into the stored row.
                task.progress.fileName = new File(filePath).getName();
            }
            return task;
        }
    }

    /**
     * Takes back the saved tasks; those the process left running count as paused.
     */
    public static void restore(List<Progress> list) {
        synchronized (INSTANCE) {
            for (Progress progress : list) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                    // The change is not written back here; the row keeps its old status until the
                    // task next saves.
                    progress.status = Progress.PAUSE;
                }
                // put replaces any task already mapped to the same tag.
                INSTANCE.tasks.put(progress.tag, new UploadTask(progress));
            }
        }
    }
}
