/*
 * Runs one download on the Downloader's pool and keeps it in the download table. The builder-style
 * methods set priority, listeners and the encrypted file's name before start. transfer streams the
 * response body into a file and updates progress as it goes. A resume is tried only when the file
 * on disk still has exactly currentSize bytes. Any answer other than 206 starts over, choosing the
 * file again and overwriting it. remove drops the task from both the table and Downloader's map,
 * and can delete the file.
 */
package ai.ralnerel.yql.android.base.server.task;

import ai.ralnerel.yql.android.base.net.interceptor.HeaderInterceptor;
import ai.ralnerel.yql.android.base.net.interceptor.RefreshTokenInterceptor;
import ai.ralnerel.yql.android.base.server.ServerUtils;
import ai.ralnerel.yql.android.base.server.db.DownloadTaskManager;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.exception.TaskException;
import ai.ralnerel.yql.android.base.server.listener.DownloadListener;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GETs progress.url into progress.folder, going on from a paused part where the server allows
 * it. An encrypted file is asked for with the headers Encryption-File and File-Size, as images
 * are (GlideUtils).
 */
public class DownloadTask extends BaseTask<File> {
    /**
     * One client shared by all downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor(null))
            .addInterceptor(new RefreshTokenInterceptor(true))
            .build();

    DownloadTask(Progress progress) {
        // Every download uses the same pool, so its thread limit and priority queue apply across
        // them all.
        super(progress, Downloader.getInstance().getThreadPool(), DownloadTaskManager.getInstance());
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask save() {
        saveProgress();
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        addListener(listener);
        return this;
    }

    public void encryptionFile(String encryptionFile) {
        progress.encryptionFile = encryptionFile;
    }

    /**
     * A finished file still on disk is handed over again at once.
     */
    public void start() {
        if (progress.status == Progress.FINISH && progress.filePath != null) {
            File file = new File(progress.filePath);
            // Requires the length to equal totalSize; a file that is missing or of another length
            // falls through to a new download.
            if (file.exists() && file.length() == progress.totalSize) {
                post(l -> l.onFinish(progress, file));
                return;
            }
        }
        startTask();
    }

    public void remove(boolean deleteFile) {
        removeTask();
        // Without this, Downloader would hand the removed task out again for the same tag.
        Downloader.getInstance().removeTask(progress.tag);
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
    }

    @Override
    protected File transfer() throws Exception {
        Request.Builder builder = new Request.Builder().url(progress.url);
        if (!TextUtils.isEmpty(progress.encryptionFile)) {
            // File-Size carries totalSize as it stands; requestEncryption sets it to the caller's
            // size.
            builder.header("Encryption-File", progress.encryptionFile)
                    .header("File-Size", String.valueOf(progress.totalSize));
        }
        File file = progress.filePath == null ? null : new File(progress.filePath);
        // Example: currentSize 4000 and a 4000-byte file on disk give start 4000 and the header
        // "bytes=4000-". Any other length gives 0 and a full download.
        long start = file != null && file.exists() && file.length() == progress.currentSize ? progress.currentSize : 0;
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new TaskException("download failed: HTTP " + response.code());
            }
            // Only 206 means the server honored the Range. A full answer restarts at byte 0, and
            // the file is then truncated below.
            if (response.code() != 206) {
                start = 0;
            }
            if (start == 0) {
                if (TextUtils.isEmpty(progress.fileName)) {
                    // Asked only when the caller gave no name; the OkHttp response is passed
                    // wrapped as a retrofit2 Response.
                    progress.fileName = ServerUtils.getNetFileName(retrofit2.Response.success(body, response), progress.url);
                }
                file = new File(progress.folder, progress.fileName);
                progress.filePath = file.getPath();
            }
            // currentSize is reset to the resume point, so changeProgress counts on from there.
            progress.currentSize = start;
            if (body.contentLength() >= 0) {
                // On a 206 the length covers only the remaining part, hence start is added. An
                // unknown length (-1) leaves totalSize as it was.
                progress.totalSize = start + body.contentLength();
            }
            file.getParentFile().mkdirs();
            // The file is opened in append mode only when resuming; otherwise it is overwritten.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked before each write, so the bytes on disk always equal currentSize and
                    // a later start can resume. Returning null makes run report a pause.
                    if (progress.status == Progress.PAUSE) {
                        return null;
                    }
                    out.write(buffer, 0, count);
                    if (progress.changeProgress(count)) {
                        postProgress();
                    }
                }
            }
            // The bytes actually received become the size, so start's length check holds later
            // even when the server sent no length.
            progress.totalSize = progress.currentSize;
            return file;
        }
    }
}
