package ai.ralnerel.yql.android.preview.document;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.preview.start.PreviewContract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.Serializable;

/**
 * 功能：文档预览，支持PDF及其他
 */
@Layout(R.layout.activity_preview_pdf)
public class PreviewDocumentActivity extends BaseActivity implements PreviewContract.View {
    /**
     * Intent extra keys written by the two launchers and read back in init; both sides must use
     * the same key.
     */
    public static final String FILE = "file";
    public static final String MESSAGE = "message";
    public static final String PREVIEW_TYPE = "preview_type";
    public static final String FAV_ID = "favorite_id";
    /**
     * Values stored under PREVIEW_TYPE; init falls back to TYPE_TEXT when the extra is absent.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PDF = 1;
    private PreviewContract.Presenter mPresenter;
    private Message message;
    private String favId;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.pdf_view)
    PDFView pdfView;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.tv_error_hint)
    TextView tvErrorHint;
    private File file;
    /**
     * Created in init before either preview starts loading, so error callbacks that hide it find
     * it already set.
     */
    private View actionMore;
    /**
     * Kept from init so the retry handler on the error hint knows which viewer to restart.
     */
    private int type;

    /**
     * Opens the activity in PDF mode; init reads the message back with getSerializableExtra and
     * casts it to Message.
     */
    public static void startPdfPreview(Context context, File file, Message message, String favId) {
        Intent intent = new Intent(context, PreviewDocumentActivity.class);
        intent.putExtra(FILE, file);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(PREVIEW_TYPE, TYPE_PDF);
        intent.putExtra(FAV_ID, favId);
        context.startActivity(intent);
    }

    /**
     * Same as startPdfPreview, but selects the WebView path.
     */
    public static void startTextPreview(Context context, File file, Message message, String favId) {
        Intent intent = new Intent(context, PreviewDocumentActivity.class);
        intent.putExtra(FILE, file);
        intent.putExtra(MESSAGE, message);
        intent.putExtra(PREVIEW_TYPE, TYPE_TEXT);
        intent.putExtra(FAV_ID, favId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra(FILE);
        // A missing or wrongly typed file extra closes the activity before any view is touched;
        // instanceof is also false for null.
        if (!(obj instanceof File)) {
            finish();
            return;
        }
        message = (Message) intent.getSerializableExtra(MESSAGE);
        favId = intent.getStringExtra(FAV_ID);
        file = (File) obj;

        titleBar.setTitle(file.getName());

        titleBar.setLeftClickListener(view -> finish());
        // The more button opens the shared more dialog with the favorite id read above.
        actionMore = titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_more) {
            @Override
            public void performAction(View view) {
                showMoreDialog(PreviewDocumentActivity.this, favId);
            }
        });

        // Any value other than the two known types leaves both viewers as the layout sets them.
        type = intent.getIntExtra(PREVIEW_TYPE, TYPE_TEXT);
        switch (type) {
            case TYPE_TEXT:
                initTextPreview();
                break;
            case TYPE_PDF:
                initPdfPreview();
                break;
            default:
                break;
        }

        // Presenter with no overrides of its own, handed out through getPresenter.
        mPresenter = new PreviewContract.Presenter() {
        };
    }

    private void initPdfPreview() {
        webView.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);

        // Fits each page to the view width with a spacing of 12 between pages; any load error
        // switches to the error hint with the default message.
        pdfView.fromFile(file)
                .pageFitPolicy(FitPolicy.WIDTH)
                .spacing(12)
                .onError(throwable -> {
                    showError(null);
                })
                .load();
    }

    private void showError(@Nullable String str) {
        webView.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        // A null or empty message falls back to the generic load-error string.
        tvErrorHint.setText(TextUtils.isEmpty(str) ? getString(R.string.load_file_error) : str);
        tvErrorHint.setVisibility(View.VISIBLE);
        // The retry path in onClick does not make the more action visible again.
        actionMore.setVisibility(View.GONE);
    }

    private void initTextPreview() {
        webView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        // The loading indicator shown here is cleared by the progress callback below once progress
        // reaches 80.
        showLoading(null);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Any SSL error cancels the request instead of proceeding, and shows a security
                // warning in place of the page.
                handler.cancel();
                showError(getString(R.string.security_warning_info));
            }

            // Newer-API form of the error callback; the deprecated overload below covers older
            // platforms, and both pass the description to showError.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                showError(error.getDescription().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showError(description);
            }
        });

        WebSettings settings = webView.getSettings();
        // Text zoom is a percentage, so 300 draws text at three times its default size.
        settings.setTextZoom(300);

        // 设置将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // 脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // Scripts in the loaded file do not run.
        settings.setJavaScriptEnabled(false);

        // 设置缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // 启用DOM storage
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 启用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Downloads started from the page are handed to the system as an ACTION_VIEW intent for
        // the URL instead of being handled in the WebView.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. From 80 on the loader is dismissed and below 80 it
                // is shown, so a reload that starts low brings the loader back.
                if (progress >= 80) {
                    dismissLoading();
                } else {
                    showLoading(null);
                }
            }
        });

        webView.loadUrl("file://" + file.getAbsolutePath());
    }

    /**
     * Retry handler bound to the error hint. Text mode reloads the existing WebView page, while
     * PDF mode reruns initPdfPreview, which opens the file again from scratch.
     */
    @OnClick(R.id.tv_error_hint)
    public void onClick() {
        switch (type) {
            case TYPE_TEXT:
                tvErrorHint.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
                break;
            case TYPE_PDF:
                initPdfPreview();
                break;
            default:
                break;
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
