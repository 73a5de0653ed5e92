package ai.ralnerel.yql.android.base.server.listener;

import java.io.File;

/**
 * onFinish hands over the downloaded file.
 */
public abstract class DownloadListener extends ProgressListener<File> {
    public DownloadListener(Object tag) {
        super(tag);
    }
}
