/*
 * Process-wide singleton, created through a static holder class, that keeps the Application and
 * owns a Handler on the main looper for posting work to the UI thread. It also turns HTTP error
 * codes into exceptions. init must run before getContext is used: it stores the Application, sets
 * the core pool sizes to 2 for downloads and 1 for uploads, and restores every task returned by
 * the download and upload managers. getContext checks the stored Application with
 * IOUtils.checkNotNull before returning it.
 */
package ai.ralnerel.yql.android.base.server;

import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.server.db.DownloadTaskManager;
import ai.ralnerel.yql.android.base.server.db.UploadTaskManager;
import ai.ralnerel.yql.android.base.server.exception.TaskException;
import ai.ralnerel.yql.android.base.server.task.Downloader;
import ai.ralnerel.yql.android.base.server.task.Uploader;
import ai.ralnerel.yql.android.base.utils.IOUtils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class ServerHelper {

    public static long REFRESH_TIME = 300L;

    public static final String DEFAULT_UPLOAD_URL = NetConstant.UPLOAD_URL;

    private Application context;
    private Handler mDelivery;

    private ServerHelper() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static ServerHelper getInstance() {
        return StoreSDKHolder.holder;
    }

    public void runOnUiThread(Runnable runnable) {
        getDelivery().post(runnable);
    }

    public ServerHelper init(Application app) {
        this.context = app;
        Downloader.getInstance().getThreadPool().setCorePoolSize(2);
        Downloader.restore(DownloadTaskManager.getInstance().getAll());
        Uploader.getInstance().getThreadPool().setCorePoolSize(1);
        Uploader.restore(UploadTaskManager.getInstance().getAll());
        return this;
    }

    public Application getContext() {
        IOUtils.checkNotNull(context, "Please call ServerHelper.getInstance().init() first in application!");
        return context;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    private static class StoreSDKHolder {
        private static ServerHelper holder = new ServerHelper();
    }

    /** 对http协议的错误码进行统一处理 */
    public void handleResponse(Response response) throws TaskException {
        if (response == null) {
            return;
        }
        // A code of 400 or above, such as 404 or 500, becomes a TaskException carrying the
        // response; lower codes pass.
        if (response.getCode() >= 400) {
            throw new TaskException(response);
        }
    }
}
