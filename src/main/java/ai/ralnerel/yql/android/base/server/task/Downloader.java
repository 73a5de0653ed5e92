package ai.ralnerel.yql.android.base.server.task;

import ai.ralnerel.yql.android.base.server.ServerHelper;
import ai.ralnerel.yql.android.base.server.db.Progress;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Download tasks by tag. A tag asked for again gets the same task, so a finished file is found
 * again instead of fetched twice.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public synchronized DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    synchronized void removeTask(String tag) {
        tasks.remove(tag);
    }

    public static DownloadTask request(String tag, String url) {
        return request(tag, url, null);
    }

    /**
     * fileName null: the name the server gives, else the one in the url.
     */
    public static DownloadTask request(String tag, String url, String fileName) {
        synchronized (INSTANCE) {
            DownloadTask task = INSTANCE.tasks.get(tag);
            if (task == null) {
                Progress progress = new Progress();
                progress.tag = tag;
                progress.fileName = fileName;
                progress.folder = getFolder().getPath();
                task = new DownloadTask(progress);
                INSTANCE.tasks.put(tag, task);
            }
            if (task.progress.status != Progress.LOADING) {
                task.progress.url = url;
            }
            return task;
        }
    }

    /**
     * An encrypted file: the server is told which file (encUrl) and its size.
     */
    public static DownloadTask requestEncryption(String tag, String url, String fileName, String encUrl, long size) {
        DownloadTask task = request(tag, url, fileName);
        task.encryptionFile(encUrl);
        task.progress.totalSize = size;
        return task;
    }

    /**
     * Takes back the saved tasks; those the process left running count as paused.
     */
    public static void restore(List<Progress> list) {
        synchronized (INSTANCE) {
            for (Progress progress : list) {
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                    progress.status = Progress.PAUSE;
                }
                INSTANCE.tasks.put(progress.tag, new DownloadTask(progress));
            }
        }
    }

    private static File getFolder() {
        Context context = ServerHelper.getInstance().getContext();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return folder != null ? folder : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
    }
}
