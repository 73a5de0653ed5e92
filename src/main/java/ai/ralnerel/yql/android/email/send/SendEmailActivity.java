/*
 * Compose-and-send mail screen. The title bar has a send action and an attachment action. Sending
 * reads the recipient, subject and body fields and calls the email manager on a new thread along
 * with every attachment path picked so far. A successful send closes the screen; a failure shows a
 * toast and leaves the form as it was. Picking an attachment first asks for the storage
 * permissions, then opens a file chooser. Its result comes back through onActivityResult, which
 * adds the path to the list and updates the attachment label.
 */
package ai.ralnerel.yql.android.email.send;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.permission.Func;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.chat.choosefile.FileChooser;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_send_email)
public class SendEmailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recipients_et)
    EditText recET;
    @BindView(R.id.subject_et)
    EditText subjectET;
    @BindView(R.id.content_tv)
    EditText contentET;
    @BindView(R.id.attach_layout)
    View attachLayout;
    @BindView(R.id.attachment_tv)
    TextView attachmentTV;

    /**
     * One request code serves both the permission request and the file chooser; onActivityResult
     * checks only this code.
     */
    public static final int REQUEST_CHOOSE_FILE = 1;
    /**
     * Attachment paths build up over repeated picks and are passed to sendEmail exactly as
     * collected. Picking the same file twice adds it twice.
     */
    private List<String> attachPaths = new ArrayList<>();

    @Override
    protected void init() {
        titleBar.setTitle(R.string.send_email);
        titleBar.setLeftClickListener(v -> onBackPressed());
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.send)) {
            @Override
            public void performAction(View view) {
                sendEmail();
            }
        });
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.email_attachment)) {
            @Override
            public void performAction(View view) {
                chooseAttachment();
            }
        });
    }

    private void sendEmail() {
        List<String> users = new ArrayList<>();
        users.add(recET.getText().toString());
        // The loading indicator shown here is dismissed by both observer paths below.
        showLoading("");

        // If sendEmail throws or answers a failure (not 0), onNext is never emitted; onError
        // dismisses the loading indicator and shows the error without finishing.
        Observable.create(emitter -> {
            if (YQLServiceManager.getInstance().getEmailManager().sendEmail(users,
                    null,
                    null,
                    subjectET.getText().toString(),
                    contentET.getText().toString(),
                    attachPaths) != 0) {
                throw new IOException("The mail was not sent");
            }
            // On success only onNext is emitted, and that single item makes the observer close the
            // activity.
            emitter.onNext(new Object());
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.showError(SendEmailActivity.this, R.string.request_failed);
                    }
                });
    }

    private void chooseAttachment() {
        // The permission request uses the same request code as the file chooser it leads to. If
        // any permission is denied, a toast is shown and no chooser opens.
        setPermissionRequestObject(PermissionUtil.with(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onAllGranted(new Func() {
                    @Override
                    protected void call() {
                        FileChooser fileChooser = new FileChooser(SendEmailActivity.this, null);
                        fileChooser.setChooseType("type_file");
                        fileChooser.open(REQUEST_CHOOSE_FILE);
                    }
                })
                .onAnyDenied(new Func() {
                    @Override
                    protected void call() {
                        ToastUtil.showError(SendEmailActivity.this, R.string.permission_defined);
                    }
                })
                .ask(REQUEST_CHOOSE_FILE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent, such as from a cancelled chooser, leaves the attachments
        // unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_FILE) {
            String filePath = data.getStringExtra("file_path");
            File attachFile = new File(filePath);
            if (!attachFile.exists()) {
                ToastUtil.showError(this, getString(R.string.file_not_exist));
                return;
            }
            attachLayout.setVisibility(View.VISIBLE);
            // The list keeps the absolute path, while the label shows only the file name.
            attachPaths.add(attachFile.getAbsolutePath());
            StringBuilder attachmentBuilder = new StringBuilder();
            // The label is rebuilt from its current text. With an attachment label of
            // "Attachment", the first pick gives "Attachment : a.pdf" and a second gives
            // "Attachment : a.pdf,b.pdf".
            if (attachmentTV.getText().length()>0) {
                attachmentBuilder.append(attachmentTV.getText().toString()).append(",");
            } else {
                attachmentBuilder.append(getString(R.string.email_attachment)).append(" : ");
            }
            attachmentTV.setText(attachmentBuilder.append(attachFile.getName()));
        }
    }
}
