/*
 * Asks the server for the newest Android build and offers it to the user when it is newer than the
 * installed one. versionUpdate sends client=android, records the time of each completed check, and
 * opens showUpdateDialogV2 for a higher version code. That dialog hands the download URL to an
 * outside app; for a forced update it cannot be cancelled and it posts a KickOutEvent.
 * showUpdateDialog and doUpdate instead download inside the app through the shared Downloader
 * under UPDATE_KEY, show progress, failure and completion in a notification, and open the finished
 * file. isSilent hides the loading indicator and the toasts.
 */
package ai.ralnerel.yql.android.me.utils;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.db.AppCache;
import ai.ralnerel.yql.android.base.event.KickOutEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.listener.DownloadListener;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.server.task.Downloader;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.utils.CommonUtils;
import ai.ralnerel.yql.android.base.utils.NotificationUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.me.model.VersionUpdateBean;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VersionUpdateUtils {
    /**
     * One task key is shared by every update download, so a later call finds, replaces or reuses
     * the same Downloader task and uses the same listener tag.
     */
    public static final String UPDATE_KEY = "yql-android-update";

    public static void versionUpdate(final BaseActivity context, boolean isSilent) {
        Map<String, String> map = new HashMap<>();
        map.put("client", "android");
        ApiService.getSystemService().checkUpdate(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Response<VersionUpdateBean, Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading indicator appears on subscribe, before the request runs, and
                        // only for a check that is not silent.
                        if (!isSilent) {
                            context.showLoading(null);
                        }
                    }

                    @Override
                    public void onNext(Response<VersionUpdateBean, Object> response) {
                        // When the activity is finishing or destroyed, the reply is dropped
                        // entirely: no dialog, no toast, and the check time is not recorded.
                        if (context.isFinishing() || context.isDestroyed()) {
                            return;
                        }
                        if (!isSilent) {
                            context.dismissLoading();
                        }
                        // 无论是否有新版本，都记录这次版本检查的时间
                        AppCache.setAppCheckUpdateTime(System.currentTimeMillis());
                        // A dialog opens only for a successful reply whose payload verCode is
                        // strictly greater than the installed code. For example, installed 12 and
                        // server 12 falls through to the up-to-date toast, and so does a failed or
                        // empty reply.
                        if (null != response && response.isSuccess() && null != response.getObj()) {
                            int verCode = CommonUtils.getVersionCode(context);
                            VersionUpdateBean versionUpdateBean = response.getObj();
                            if (versionUpdateBean.getVerCode() > verCode) {
                                showUpdateDialogV2(context, versionUpdateBean);
                                return;
                            }
                        }
                        if (!isSilent) {
                            ToastUtil.showSuccess(context, R.string.already_up_to_date);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The same guard applies here, so the error is logged only while the
                        // activity is still alive.
                        if (context.isFinishing() || context.isDestroyed()) {
                            return;
                        }
                        if (!isSilent) {
                            context.dismissLoading();
                            ToastUtil.showError(context, R.string.update_failed);
                        }
                        LogUtil.e(context.getClass().getSimpleName(), e.getMessage());
                    }
                });
    }

    public static void showUpdateDialogV2(@NonNull BaseActivity activity, @NonNull VersionUpdateBean bean) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Confirming opens the download URL in whatever app handles ACTION_VIEW. If no app can
        // handle it, startActivity throws and the catch shows a toast.
        AlertDialog alertDialog = new AlertDialog(activity).builder()
                .setTitle(R.string.update_title)
                .setPositiveButton(R.string.confirm, v -> {
                    // 外部应用处理升级下载
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bean.getDownloadUrl()));
                        activity.startActivity(intent);
                        // 强制升级时发出 KickOutEvent
                        if (bean.getForceUpdate() != 0) {
                            // This is posted only after startActivity returns normally, so a
                            // failed launch shows the toast and does not post the event.
                            EventBus.getDefault().post(new KickOutEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showError(activity, activity.getString(R.string.not_support_app_download));
                    }
                });
        // A forceUpdate of 0 means optional, with a cancel button and the server description
        // aligned to the start. Any other value makes the dialog non-cancelable and shows a fixed
        // forced-update message in place of the description.
        if (bean.getForceUpdate() == 0) {
            // 非强制升级，可以取消更新
            alertDialog.setNegativeButton(R.string.cancel, null)
                    .setMsgGravity(Gravity.START).setMsg(bean.getDescription());
        } else {
            alertDialog.setCancelable(false).setMsg(activity.getString(R.string.force_update_message));
        }
        alertDialog.show();
    }

    /**
     * Shows the description with cancel and confirm buttons. Confirming starts the in-app download
     * through doUpdate.
     */
    public static void showUpdateDialog(@NonNull BaseActivity activity, @NonNull VersionUpdateBean bean) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog(activity).builder()
                .setTitle(R.string.update_title)
                .setMsg(bean.getDescription())
                .setPositiveButton(R.string.confirm, v -> doUpdate(activity, bean))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void doUpdate(Context context, VersionUpdateBean bean) {
        ToastUtil.showSuccess(context, R.string.start_download);
        // A stored task for a different URL is removed together with its file. A task for the same
        // URL is left alone before the request is saved again under the same key.
        DownloadTask task = Downloader.getInstance().getTask(UPDATE_KEY);
        if (task != null) {
            if (!TextUtils.equals(task.progress.url, bean.getDownloadUrl())) {
                //remove task and delete file
                task.remove(true);
            }
        }
        task = Downloader.request(UPDATE_KEY, bean.getDownloadUrl()).priority(2).save();

        // The listener below is created with UPDATE_KEY as its tag, so unregistering that key
        // stops listeners from earlier calls from also updating the notification.
        task.unRegister(UPDATE_KEY);
        task.start();

        NotificationUtils notification = NotificationUtils.getInstance();
        String title = String.format(context.getString(R.string.update_notification_title),
                context.getString(R.string.app_name), bean.getVerName());
        // The notification appears at 0 percent before any progress arrives.
        notification.showVersionUpdate(title, bean.getDescription(), true, 0);
        task.register(new DownloadListener(UPDATE_KEY) {
            @Override
            public void onProgress(Progress progress) {
                // An unknown or zero total gives 0 instead of dividing by zero, and the product is
                // taken as a long before dividing. For example, 3,500,000 of 7,000,000 bytes gives
                // 50.
                int percent = progress.totalSize <= 0 ? 0 : (int) (progress.currentSize * 100L / progress.totalSize);
                // The text shows the downloaded and total sizes, formatted by Android for the
                // device locale.
                String percentStr = Formatter.formatFileSize(context, progress.currentSize) + "/" + Formatter.formatFileSize(context, progress.totalSize);
                notification.showVersionUpdate(title, percentStr, true, percent);
            }

            @Override
            public void onError(Progress progress, Throwable e) {
                notification.showVersionUpdate(title, context.getString(R.string.update_failed), false, 0);
                LogUtil.e("YQL Version Update", e.getMessage());
            }

            @Override
            public void onFinish(Progress progress, File file) {
                // A finished download both posts an install notification and opens the file right
                // away through an outside app.
                notification.sendInstallNotification(title, context.getString(R.string.download_finished_install), file);
                PreviewActivityUtils.openWith3rdApp(context, file);
            }

            @Override
            public void onRemove(Progress progress) {
                // A removed task is reported on the notification exactly like a failed download.
                notification.showVersionUpdate(title, context.getString(R.string.update_failed), false, 0);
            }

            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onPause(Progress progress) {

            }
        });
    }
}
