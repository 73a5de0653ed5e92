/*
 * Screen that opens a file message. It receives either a serialized Message, or a message id plus
 * JSON file content and an optional favorite id. It asks the presenter's checkFile for a local
 * copy and otherwise starts a download. The file then goes to a PDF or text preview, or to another
 * app. Download progress reaches the screen through PreviewDownloadTaskListener, registered under
 * tagPrefix plus getTag. onDestroy pauses the task and unregisters with the same tag, so getTag
 * must return the same value both times.
 */
package ai.ralnerel.yql.android.preview.start;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.glide.GlideApp;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.listener.DownloadListener;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.server.task.Downloader;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.preview.PreviewActivityUtils;
import ai.ralnerel.yql.android.preview.document.PreviewDocumentActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

import org.jetbrains.annotations.Nullable;

@Layout(R.layout.activity_preview_start)
public class PreviewStartActivity extends BaseActivity implements PreviewContract.View {
    /**
     * Intent extra keys: start passes FILE_MSG and MSG_ID, while MSG_CONTENT and FAV_ID are read
     * only when FILE_MSG is absent.
     */
    public static final String MSG_ID = "msg_id";
    public static final String FILE_MSG = "file_msg";
    public static final String MSG_CONTENT = "file_msg_content";
    public static final String FAV_ID = "favorite_id";

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.iv_file_ext)
    ImageView ivFileExt;
    @BindView(R.id.tv_file_name)
    TextView tvFileName;
    @BindView(R.id.btn_open_with_3rd_app)
    TextView btnOpenWith3rdApp;
    @BindView(R.id.tv_download_hint)
    TextView tvDownloadHint;

    private Message message;
    /**
     * Chosen from the file extension; preview() also switches on it to pick the viewer.
     */
    private int iconResId;
    private File file;
    /**
     * Set only when init starts a download; null when a local copy was found.
     */
    private DownloadTask task;
    /**
     * Prepended to the download tag to form the listener's tag.
     */
    private String tagPrefix = PreviewStartActivity.class.getSimpleName() + "-";
    private FileMsgContent fileMsgContent;
    private String msgId;
    private String favoriteId;
    private PreviewContract.PreviewStartPresenter mPresenter;

    public static void start(@NonNull Context context, @NonNull String msgId, @NonNull Message msgContent) {
        Intent intent = new Intent(context, PreviewStartActivity.class);
        intent.putExtra(FILE_MSG, msgContent);
        intent.putExtra(MSG_ID, msgId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        Serializable msgContent = intent.getSerializableExtra(FILE_MSG);
        msgId = intent.getStringExtra(MSG_ID);
        String msgContentStr = intent.getStringExtra(MSG_CONTENT);
        // A passed Message is used as is. Otherwise one is rebuilt from the id and the JSON
        // FileMsgContent, and only this path reads a favorite id.
        if (msgContent != null) {
            message = (Message) msgContent;
        } else {
            message = new Message();
            // 103: file message content type
            message.setMsgContentType(103);
            message.setMsgId(msgId);
            Gson gson = new Gson();
            message.setContent(gson.fromJson(msgContentStr, FileMsgContent.class));
            favoriteId = intent.getStringExtra(FAV_ID);
        }

        // Any message whose content is not a FileMsgContent closes the screen before the views are
        // set up.
        if (!(message.getMsgContent() instanceof FileMsgContent)) {
            finish();
            return;
        }

        fileMsgContent = (FileMsgContent) message.getMsgContent();

        titleBar.setLeftClickListener(v -> {
            finish();
        });

        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {
                showMoreDialog(PreviewStartActivity.this,favoriteId);
            }
        });

        tvFileName.setText(fileMsgContent.getFileName());
        iconResId = FileUtils.getIconResId(fileMsgContent.getExt());
        GlideApp.with(this).load(iconResId).into(ivFileExt);

        String timelineId = message.getTimelineId();
        // Download address built from the timeline id and the content url.
        String url = NetConstant.getNewDownloadUrl(timelineId, fileMsgContent.getUrl());
        String tag = getTag(timelineId);

        mPresenter = new PreviewStartPresenter(this);
        file = mPresenter.checkFile(msgId, message);
        // A local copy opens at once; the open-with button stays disabled for secret messages.
        if (file != null && file.exists()) {
            btnOpenWith3rdApp.setEnabled(message.getSecretId() == null);
            tvDownloadHint.setVisibility(View.GONE);
            preview();
        } else {
            btnOpenWith3rdApp.setEnabled(false);
            tvDownloadHint.setVisibility(View.VISIBLE);
            if (message.getSecretId() != null) {
                // Secret messages use the encryption request, which also receives the content url
                // and the declared file size.
                task = Downloader.requestEncryption(
                        tag, url, fileMsgContent.getFileName(), fileMsgContent.getUrl(), fileMsgContent.getFileSize());
            } else {
                task = Downloader.request(tag, url, fileMsgContent.getFileName());
            }
            // The task is saved and started before the listener is registered.
            task.save().start();
            task.register(new PreviewDownloadTaskListener(generateTag(tag)));
        }
    }

    @Nullable
    private String getTag(String timelineId) {
        // The message id first: checkFile and the More sheet look the download up by it.
        if (!TextUtils.isEmpty(msgId)) return msgId;
        // With no message id, falls back to the content url and then the timeline id; the result
        // is null if all three are empty.
        String tag = null;
        if (fileMsgContent != null && !TextUtils.isEmpty(fileMsgContent.getUrl())) {
            tag = fileMsgContent.getUrl();
        }
        if (TextUtils.isEmpty(tag)) {
            tag = timelineId;
        }

        return tag;
    }

    /**
     * PDF and text files go to PreviewDocumentActivity and this screen finishes. Other types open
     * in another app unless the message is secret, in which case the screen stays open showing
     * name and icon.
     */
    private void preview() {
        if (file == null || !file.exists()) {
            ToastUtil.showError(this, R.string.file_invalid);
            return;
        }

        switch (iconResId) {
            case R.mipmap.pdf_icon:
                PreviewDocumentActivity.startPdfPreview(this, file, message, favoriteId);
                finish();
                break;
            case R.mipmap.txt_icon:
                PreviewDocumentActivity.startTextPreview(this, file, message, favoriteId);
                finish();
                break;
            default:
                if (message.getSecretId() == null) {
                    openWith3rdApp();
                }
                break;
        }
    }

    @OnClick(R.id.btn_open_with_3rd_app)
    public void openWith3rdApp() {
        PreviewActivityUtils.openWith3rdApp(this, file);
    }

    @OnClick(R.id.tv_download_hint)
    public void download() {
        if (task == null) {
            return;
        }
        int status = task.progress.status;
        if (status == 0 || status == 1
                || status == 3 || status == 4) {

            if (message.getSecretId() != null) {
                task.encryptionFile(fileMsgContent.getUrl());
                task.progress.totalSize = fileMsgContent.getFileSize();
            }
            task.priority(1).save().start();
        }
    }

    @Override
    protected void onDestroy() {
        // The task is paused, not removed. The tag is rebuilt from getTag, and msgId has not
        // changed since init, so it matches the registered listener.
        if (task != null) {
            task.priority(0).pause();
            task.unRegister(generateTag(getTag(message.getTimelineId())));
        }
        super.onDestroy();
    }

    private String generateTag(String tag) {
        return tagPrefix + tag;
    }

    private class PreviewDownloadTaskListener extends DownloadListener {
        /**
         * Read once, when the listener is created.
         */
        private String downloadingPrefix = getString(R.string.downloading_prefix);

        public PreviewDownloadTaskListener(String tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress p) {
            tvDownloadHint.setText(R.string.loading);
        }

        @Override
        public void onProgress(Progress p) {
            // The fraction is shown as a percentage with two decimals, so 0.4567 becomes "45.67%";
            // speed is formatted per second.
            DecimalFormat format = new DecimalFormat("0.00");
            String fraction = format.format(p.fraction * 100) + "%";
            String speed = Formatter.formatFileSize(PreviewStartActivity.this, p.speed) + "/s";
            tvDownloadHint.setText(String.format("%s%s %s", downloadingPrefix, fraction, speed));
        }

        @Override
        public void onError(Progress p, Throwable e) {
            tvDownloadHint.setText(R.string.download_error);
        }

        /**
         * The finished file replaces the field and preview runs, which finishes this screen for
         * PDF or text.
         */
        @Override
        public void onFinish(Progress p, File f) {
            tvDownloadHint.setText(R.string.download_finish);
            btnOpenWith3rdApp.setEnabled(message.getSecretId() == null);
            file = f;
            preview();
        }

        @Override
        public void onRemove(Progress p) {
            tvDownloadHint.setText(R.string.download_removed);
        }

        @Override
        public void onPause(Progress p) {
            tvDownloadHint.setText(R.string.download_paused);
        }
    }

    @Override
    public PreviewContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
