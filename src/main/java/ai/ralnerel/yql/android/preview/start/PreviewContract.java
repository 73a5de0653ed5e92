/*
 * Defines what file-preview screens and their presenters share, with default behaviour on both
 * sides. The View side builds the More action sheet. It offers forward, save,
 * open-with-another-app and delete-from-favorites items, depending on whether the message is
 * secret, whether a usable url or local copy is found, and whether a favorite id was passed.
 * Choosing save asks for storage permissions, then calls the presenter's saveToLocal. That method
 * copies the file on an IO thread into a WorkChat folder and toasts the result on the main thread.
 * Implementations must supply getMessage and getPresenter, because the defaults call both.
 */
package ai.ralnerel.yql.android.preview.start;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.glide.GlideApp;
import ai.ralnerel.yql.android.base.permission.Func;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.server.ServerUtils;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.server.task.Downloader;
import ai.ralnerel.yql.android.base.ui.ActionSheetDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.preview.imagevideo.PreviewImageActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import org.greenrobot.eventbus.EventBus;

public interface PreviewContract {
    interface Presenter extends BasePresenter {
        default void saveToLocal(Activity context, String url, String fileName) {
            Observable.<File>create(emitter -> {
                        // Image previews save to Pictures and are announced to the media scanner;
                        // every other context saves to Downloads.
                        boolean isImageFile = context instanceof PreviewImageActivity;
                        File srcFile;
                        if (url.startsWith("file://")) {
                            srcFile = new File(url.substring("file://".length()));
                        } else {
                            srcFile = GlideApp.with(context).asFile().load(url).submit().get();
                        }

                        File folder = isImageFile ?
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        folder = new File(folder, "WorkChat");
                        // A plain file holding the WorkChat name would make mkdirs fail, so it is
                        // deleted first.
                        if (folder.isFile()) {
                            folder.delete();
                        }

                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        // With no fileName the name comes from the url through
                        // ServerUtils.getNetFileName; FileOutputStream overwrites any file of that
                        // name already in the folder.
                        File dstFile = new File(folder, TextUtils.isEmpty(fileName) ? ServerUtils.getNetFileName(url) : fileName);

                        // Both channels are closed when the block ends, also when transferTo
                        // throws.
                        try (FileChannel in = new FileInputStream(srcFile).getChannel();
                             FileChannel out = new FileOutputStream(dstFile).getChannel()) {
                            in.transferTo(0, in.size(), out);
                        }
                        // Only onNext is emitted here; the observer raises the success toast
                        // itself.
                        emitter.onNext(dstFile);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        // Computed again because the observer is a separate object from the
                        // emitter lambda; it picks the gallery or local wording of the toasts.
                        boolean isImageFile = context instanceof PreviewImageActivity;

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            if (isImageFile) {
                                // Asks the media scanner to index the copied image so gallery apps
                                // list it.
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                            // The emitter never signals completion, so the success toast is
                            // triggered from here.
                            onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("save_to_local", String.valueOf(e.getMessage()));
                            // The activity may have closed during the background copy, in which
                            // case no toast is shown.
                            if (!context.isFinishing() && !context.isDestroyed()) {
                                ToastUtil.showError(context, isImageFile ? R.string.save_to_gallery_error : R.string.save_to_local_error);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!context.isFinishing() && !context.isDestroyed()) {
                                ToastUtil.showSuccess(context, isImageFile ? R.string.save_to_gallery_success : R.string.save_to_local_success);
                            }
                        }
                    });
        }
    }

    interface View extends BaseView {
        Message getMessage();

        Presenter getPresenter();

        /**
         * Adds items one by one, then shows the sheet; each item's action runs only when tapped,
         * using the url and names captured here. A message with a non-null secret id gets no
         * forward, save or open-with item.
         */
        default void showMoreDialog(Activity context,String favoriteId) {
            ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
            Message getMessage = getMessage();
            if (getMessage != null && getMessage.getSecretId() == null) {
                dialog.addSheetItem(context.getString(R.string.forward), ActionSheetDialog.SheetItemColor.Blue,
                        which -> ForwardMessageActivity.start(context, getMessage));
            }

            String url = null;
            String fileName = null;
            // Image previews take url and name from their preview bean; for other contexts a
            // message id is needed, and the url is set only when a local file already exists.
            if (context instanceof PreviewImageActivity) {
                ImageVideoPreviewBean bean = ((PreviewImageActivity) context).getPreviewBean();
                if (bean != null) {
                    url = bean.getUrl();
                    fileName = bean.getFileName();
                }
            } else if (getMessage != null && !TextUtils.isEmpty(getMessage.getMsgId())) {
                File file = null;
                if (getMessage.getFileLocalPath() != null) {
                    file = new File(getMessage.getFileLocalPath());
                }

                // The message's own local path wins. Otherwise a finished download task for the
                // same message id is accepted, but only if its file exists and its length equals
                // the task's total size.
                if (file != null && file.exists() && file.isFile()) {
                    url = "file://" + getMessage.getFileLocalPath();
                } else {
                    String msgId = getMessage.getMsgId();
                    DownloadTask task = Downloader.getInstance().getTask(msgId);
                    // status 5: download finished
                    if (task != null && task.progress.status == 5) {
                        File taskFile = new File(task.progress.filePath);
                        if (taskFile.exists() && taskFile.isFile() && taskFile.length() == task.progress.totalSize) {
                            url = "file://" + task.progress.filePath;
                        }
                    }
                }
            }

            // Without a url no save item is added; for an image preview the url may be remote, and
            // saveToLocal then downloads it.
            if (!TextUtils.isEmpty(url) && getMessage != null && getMessage.getSecretId() == null) {
                // Effectively final copies for the lambdas below.
                String finalUrl = url;
                String finalFileName = fileName;
                dialog.addSheetItem(context.getString(R.string.save_to_local),
                        ActionSheetDialog.SheetItemColor.Blue, which -> {
                            // Requests write and read storage; the save runs only if both are
                            // granted, otherwise an error toast is shown.
                            PermissionUtil.PermissionRequestObject requestObject = PermissionUtil.with(context)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onAllGranted(new Func() {
                                        @Override
                                        protected void call() {
                                            getPresenter().saveToLocal(context, finalUrl, finalFileName);
                                        }
                                    })
                                    .onAnyDenied(new Func() {
                                        @Override
                                        protected void call() {
                                            ToastUtil.showError(context, R.string.permission_defined);
                                        }
                                    })
                                    .ask(1);
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).setPermissionRequestObject(requestObject);
                            } else if (context instanceof PreviewImageActivity) {
                                ((PreviewImageActivity) context).mPermissionRequestObject = requestObject;
                            }
                        });

                if (url != null && url.startsWith("file://")) {
                    dialog.addSheetItem(context.getString(R.string.open_with_3rd_app),
                            ActionSheetDialog.SheetItemColor.Blue,
                            which -> PreviewActivityUtils.openWith3rdApp(context, new File(finalUrl.substring("file://".length()))));
                }
            }

            if (!TextUtils.isEmpty(favoriteId)) {
                dialog.addSheetItem(context.getString(R.string.delete_from_favorites), ActionSheetDialog.SheetItemColor.Red, which -> {
                    // Shows loading, deletes the favorite on a new thread, and hides loading back
                    // on the main thread.
                    showLoading(null);
                    Observable.<Boolean>create(emitter -> {
                        boolean success = YQLApplication.getServiceManager().getCollectionManager().delete(favoriteId);
                        emitter.onNext(success);
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    dismissLoading();
                                    // On success a CollectionEvent carrying the favorite id is
                                    // posted on EventBus and this screen closes; on failure it
                                    // stays open and shows an error toast.
                                    if (aBoolean) {
                                        CollectionEvent event = new CollectionEvent("collection_delete_success");
                                        event.setFavoriteId(favoriteId);
                                        EventBus.getDefault().post(event);
                                        showToast(context.getString(R.string.delete_success), false);
                                        context.finish();
                                    } else {
                                        showToast(context.getString(R.string.delete_fail), true);
                                    }
                                }
                            });
                });
            }

            dialog.setCancelTextColor(context.getResources().getColor(R.color.actionsheet_blue));
            dialog.show();
        }
    }

    /**
     * Adds checkFile, which looks up a local copy of a message's file that is already available.
     */
    interface PreviewStartPresenter extends Presenter {
        File checkFile(String msgId, Message message);
    }
}
