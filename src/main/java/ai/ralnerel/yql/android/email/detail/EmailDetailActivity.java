/*
 * Shows one email passed in its Intent: the subject as title, the sender, the send time, the
 * recipient, cc and bcc lines, and the HTML body in a WebView. The body is loaded with the email
 * manager's local script placed in front of it. After the first page load, the page is asked for
 * its image URLs, and each cid: image found in the per-message cache is swapped in as a base64
 * data URI. If any cid image is missing from the cache, the inline resources are fetched once on a
 * background thread, and the swap runs again if the fetch succeeds.
 */
package ai.ralnerel.yql.android.email.detail;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.email.EmailAddress;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.DateUtils;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Layout(R.layout.activity_email_detail)
public class EmailDetailActivity extends BaseActivity {
    /**
     * start writes the EmailMessage under this key and init reads it back with
     * getSerializableExtra, so EmailMessage must be Serializable.
     */
    private static final String KEY_MAIL_MSG = "key_mail_msg";
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.sender_tv)
    TextView senderTV;
    @BindView(R.id.sender_time_tv)
    TextView senderTimeTV;
    @BindView(R.id.recipients_tv)
    TextView recipientsTV;
    @BindView(R.id.cc_tv)
    TextView ccTV;
    @BindView(R.id.cc_layout)
    View ccLayout;
    @BindView(R.id.bcc_tv)
    TextView bccTV;
    @BindView(R.id.bcc_layout)
    View bccLayout;
    private EmailMessage email;
    /**
     * Set once the background fetch succeeds; it stops a later round of missing images from
     * starting another fetch.
     */
    private boolean inlineResLoaded = false;

    public static void start(Context context, EmailMessage email) {
        Intent starter = new Intent(context, EmailDetailActivity.class);
        starter.putExtra(KEY_MAIL_MSG, email);
        context.startActivity(starter);
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.footer_menu_mail);
        titleBar.setLeftClickListener(v -> onBackPressed());
        // Without an intent or its email there is nothing to show, so the screen closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }
        email = (EmailMessage) getIntent().getSerializableExtra(KEY_MAIL_MSG);
        if (email == null) {
            finish();
            return;
        }
        titleBar.setTitle(email.getSubject());
        if (email.getSender() != null) {
            // Falls back to the address when the sender has no display name; with no sender, the
            // field keeps its layout text.
            senderTV.setText(TextUtils.isEmpty(email.getSender().getName()) ? email.getSender().getAddress() : email.getSender().getName());
        }
        senderTimeTV.setText(DateUtils.getTime(email.getSentDate()));
        List<EmailAddress> recipients = email.getRecipients();
        // Type 0 fills the main recipient line, which has no wrapper to reveal; types 1 and 2
        // reveal the cc and bcc rows only when they have entries.
        setRecipients(recipients, 0, recipientsTV, null);
        setRecipients(recipients, 1, ccTV, ccLayout);
        setRecipients(recipients, 2, bccTV, bccLayout);
        initWebView();
    }

    private void initWebView() {
        // The injected script's findCIDImageURL and replaceImageSrc are called later from Java, so
        // JavaScript must be on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // onPageFinished can fire more than once; this flag limits the image pass to the first
            // call.
            boolean isInjectJs = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isInjectJs) {
                    return;
                }
                isInjectJs = true;
                dealInlineImage();
            }
        });
        String js = YQLServiceManager.getInstance().getEmailManager().getLocalJS();
        String content = email.getContent();
        // The script comes first, so its functions are defined before the body content.
        String html = js + content;
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void loadInlineRes() {
        // Runs the blocking fetch on a new thread and delivers the result on the main thread,
        // where the WebView may be touched; false shows a network error toast and leaves the flag
        // unset.
        Observable.<Boolean>create(e -> {
            boolean isOk = YQLServiceManager.getInstance().getEmailManager().loadInlineRes(email.getFolderName(), email.getIndex());
            e.onNext(isOk);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isOk) {
                        if (isOk) {
                            inlineResLoaded = true;
                            dealInlineImage();
                        } else {
                            ToastUtil.showError(EmailDetailActivity.this, R.string.network_error);
                        }
                    }
                });
    }

    private void setRecipients(List<EmailAddress> list, int type, TextView textView, View layout) {
        StringBuilder recipientsContent = new StringBuilder();
        // Joins matching entries with a leading space and semicolons between them, preferring the
        // name over the address; for example, one entry named Ann and one unnamed entry with
        // address b give " Ann;b".
        for (EmailAddress recipients : list) {
            if (recipients.getType() == type) {
                if (recipientsContent.length() != 0) {
                    recipientsContent.append(";");
                } else {
                    recipientsContent.append(" ");
                }
                if (TextUtils.isEmpty(recipients.getName())) {
                    recipientsContent.append(recipients.getAddress());
                } else {
                    recipientsContent.append(recipients.getName());
                }
            }
        }
        // An empty result leaves both the text view and any wrapper layout as the layout set them.
        if (recipientsContent.length() > 0) {
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            textView.setText(recipientsContent.toString());
        }
    }

    private void dealInlineImage() {
        // Asks the page script for its image URLs; the callback gets the result as a JSON array
        // string.
        webView.evaluateJavascript("javascript:findCIDImageURL()", new ValueCallback<String>() {
            //H5回调
            @Override
            public void onReceiveValue(String image_url) {
                Log.i("onReceiveValue", image_url);
                if (image_url == null) {
                    return;
                }
                inlineImages(image_url);
            }
        });
    }

    //替换html图片
    private void inlineImages(String jsonArray) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            boolean downloadInlineRes = false;
            for (int i = 0; i < array.length(); i++) {
                String URLKey = array.getString(i);
                // Only cid: references point at inline parts; for example, cid:logo1 gives the
                // content id logo1, and other URLs are left for the page to load.
                if (!URLKey.startsWith("cid:")) {
                    continue;
                }
                String contentId = URLKey.substring(4);
                try {
                    String cachePath = YQLServiceManager.getInstance().getEmailManager().getCachePath();
                    String path = cachePath + File.separator + email.getUid() + File.separator + contentId;
                    // Resolves both paths canonically and skips any content id whose file would
                    // land outside this message's cache folder, such as one containing ../
                    // segments.
                    if (!new File(path).getCanonicalPath().startsWith(new File(cachePath + File.separator + email.getUid()).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // A missing file only marks that a download is needed; the loop goes on, so
                    // cached images are still replaced in this pass.
                    if (!new File(path).exists()) {
                        downloadInlineRes = true;
                        continue;
                    }
                    byte[] data = FileUtils.readData2Byte(path);

                    // Builds a data URI, so the page can show the image without any file access.
                    String imgbase64 = String.format("data:image/jpg;base64,%s", Base64.encodeToString(data, Base64.NO_WRAP));

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("URLKey", URLKey);
                    jsonObject.put("InlineDataKey", imgbase64);
                    // 以转义后的 JS 字符串字面量传参，避免邮件内容中的引号破坏脚本
                    webView.evaluateJavascript("javascript:replaceImageSrc(" + JSONObject.quote(jsonObject.toString()) + ")", new ValueCallback<String>() {
                        //            H5回调
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } catch (IOException e) {
                    // A file that cannot be read skips only this image.
                    e.printStackTrace();
                }
            }
            // After a successful fetch the flag blocks a repeat, so images still missing after the
            // second pass stay unreplaced.
            if (downloadInlineRes && !inlineResLoaded) {
                loadInlineRes();
            }
        } catch (JSONException e) {
            // A result that is not a JSON array ends the pass here.
            e.printStackTrace();
        }
    }
}
