/*
 * Collects the full mailbox setup by hand: account, password, receive and send hosts, ports and
 * SSL switches. start passes along any account and password already typed, and init prefills them
 * with the cursor placed at the end. Saving validates every field, parses both ports, builds an
 * EmailConfig and posts it as a BindEmailEvent, then closes the screen. The login and bind are
 * done by BindEmailFragment.onBindEmail, which receives the event on the main thread.
 */
package ai.ralnerel.yql.android.email.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.email.EmailConfig;
import ai.ralnerel.yql.android.me.view.SwitchView;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

@Layout(R.layout.activity_manual_setting)
public class ManualSettingActivity extends BaseActivity {
    /**
     * Intent extra keys shared by start and init.
     */
    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_PASSWORD = "key_password";

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.email_account_et)
    EditText accountET;

    @BindView(R.id.email_password_et)
    EditText passwordET;

    @BindView(R.id.email_rec_server_et)
    EditText recHostET;

    @BindView(R.id.email_rec_server_port_et)
    EditText recPortET;

    @BindView(R.id.rec_ssl_sv)
    SwitchView recSSLSv;

    @BindView(R.id.email_send_server_et)
    EditText sendHostET;

    @BindView(R.id.email_send_server_port_et)
    EditText sendPortET;

    @BindView(R.id.send_ssl_sv)
    SwitchView sendSSLSv;

    public static void start(Context context, String account, String password){
        Intent intent = new Intent(context, ManualSettingActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_PASSWORD, password);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        titleBar.setTitle(R.string.manual_setting);
        // The back arrow leaves without saving, like the system back button.
        titleBar.setLeftClickListener(v -> onBackPressed());
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.save_to_local)) {
            @Override
            public void performAction(View view) {
                // A blank field stops the save with a message naming the first blank field.
                if (!checkValidity()) {
                    return;
                }

                EmailConfig emailConfig = new EmailConfig();
                emailConfig.setAccount(accountET.getText().toString().trim());
                emailConfig.setPassword(passwordET.getText().toString().trim());
                emailConfig.setRecHost(recHostET.getText().toString().trim());
                // checkValidity has already rejected blank ports, so this catch covers text that
                // is not a whole number or is outside the int range, e.g. imap or 99999999999. The
                // toast reuses the empty-port message.
                try {
                    emailConfig.setRecPort(Integer.valueOf(recPortET.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    ToastUtil.showError(ManualSettingActivity.this, R.string.rec_port_cannot_empty);
                    return;
                }
                emailConfig.setSendHost(sendHostET.getText().toString().trim());
                try {
                    emailConfig.setSendPort(Integer.valueOf(sendPortET.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    ToastUtil.showError(ManualSettingActivity.this, R.string.send_port_cannot_empty);
                    return;
                }
                emailConfig.setRecSSL(recSSLSv.isChecked());
                emailConfig.setSendSSL(sendSSLSv.isChecked());

                BindEmailEvent event = new BindEmailEvent(emailConfig);
                EventBus.getDefault().post(event);
                // The screen closes without waiting; BindEmailFragment reports whether the bind
                // succeeded.
                finish();
            }
        });

        Intent intent = getIntent();
        String account = null;
        String password = null;
        // The extras may be missing or empty, e.g. when the fields on the previous screen were
        // blank; the fields then stay empty.
        if (intent != null) {
            account = getIntent().getStringExtra(KEY_ACCOUNT);
            password = getIntent().getStringExtra(KEY_PASSWORD);
        }

        if (!TextUtils.isEmpty(account)) {
            accountET.setText(account);
            accountET.setSelection(account.length());
        }

        if (!TextUtils.isEmpty(password)) {
            passwordET.setText(password);
            passwordET.setSelection(password.length());
        }
    }

    /**
     * Checks run in a fixed order and stop at the first blank field, so only one error shows.
     */
    private boolean checkValidity(){
        if (isEditTextEmpty(accountET)) {
            ToastUtil.showError(this, R.string.email_account_cannot_empty);
            return false;
        }

        if (isEditTextEmpty(passwordET)) {
            ToastUtil.showError(this, R.string.email_password_cannot_empty);
            return false;
        }

        if (isEditTextEmpty(recHostET)) {
            ToastUtil.showError(this, R.string.rec_server_cannot_empty);
            return false;
        }

        if (isEditTextEmpty(recPortET)) {
            ToastUtil.showError(this, R.string.rec_port_cannot_empty);
            return false;
        }

        if (isEditTextEmpty(sendHostET)) {
            ToastUtil.showError(this, R.string.send_server_cannot_empty);
            return false;
        }

        if (isEditTextEmpty(sendPortET)) {
            ToastUtil.showError(this, R.string.send_port_cannot_empty);
            return false;
        }

        return true;
    }

    /**
     * Whitespace-only text counts as empty, e.g. three spaces.
     */
    private boolean isEditTextEmpty(EditText et){
        if (et.getText() == null || et.getText().toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
