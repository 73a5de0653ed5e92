/*
 * Finds an existing local copy of a message's file by trying three sources in order. First comes
 * the message's own local path, then an upload task and then a finished download task, both looked
 * up by message id. A task's file is accepted only if it exists and its length equals the task's
 * total size, so partial files are skipped. Returns null when no source qualifies; the stored view
 * is not used here.
 */
package ai.ralnerel.yql.android.preview.start;

import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.server.task.Downloader;
import ai.ralnerel.yql.android.base.server.task.UploadTask;
import ai.ralnerel.yql.android.base.server.task.Uploader;
import ai.ralnerel.yql.android.im.model.Message;

import android.text.TextUtils;

import java.io.File;

public class PreviewStartPresenter implements PreviewContract.PreviewStartPresenter {
    private PreviewContract.View mView;

    public PreviewStartPresenter(PreviewContract.View mView) {
        this.mView = mView;
    }

    @Override
    public File checkFile(String msgId, Message message) {
        File file = null;
        String localPath = message.getFileLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            file = new File(localPath);
        }
        if (file == null || !file.exists()) {
            // Upload tasks need no status check; the file only has to match the recorded total
            // size.
            UploadTask uploadTask = Uploader.getInstance().getTask(msgId);
            if (uploadTask != null && !TextUtils.isEmpty(uploadTask.progress.filePath)) {
                File uploadFile = new File(uploadTask.progress.filePath);
                if (uploadFile.exists() && uploadFile.length() == uploadTask.progress.totalSize) {
                    file = uploadFile;
                }
            }
        }

        if (file == null || !file.exists()) {
            DownloadTask downloadTask1 = Downloader.getInstance().getTask(msgId);
            // status 5: download finished
            if (downloadTask1 != null && !TextUtils.isEmpty(downloadTask1.progress.filePath) && downloadTask1.progress.status == 5) {
                File downloadFile = new File(downloadTask1.progress.filePath);
                if (downloadFile.exists() && downloadFile.length() == downloadTask1.progress.totalSize) {
                    file = downloadFile;
                }
            }
        }

        return file;
    }
}
