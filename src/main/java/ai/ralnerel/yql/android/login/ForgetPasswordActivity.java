/*
 * Asks for an account name and an email address and posts both to the password reset endpoint. The
 * value passed to start fills the email box when it matches the email pattern and the account box
 * otherwise. Input is checked before any request is made. A successful reply disables the send
 * button for a 60-second countdown that relabels it each second and re-enables it at the end. The
 * countdown is the only long-lived state; it is cancelled when replaced and when the screen is
 * destroyed.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;
import ai.ralnerel.yql.android.base.utils.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

@Layout(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    public static final String EMAIL = "email";

    @BindView(R.id.tv_back_to_login)
    TextView tvBackToLogin;
    @BindView(R.id.et_account_email)
    EditText etAccountEmail;
    @BindView(R.id.btn_retrieve_password_send)
    TextView btnRetrievePasswordSend;
    @BindView(R.id.et_account)
    EditText etAccount;

    private static final String EMAIL_PATTERN = "[a-zA-Z0-9._-]{1,64}@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+";

    private CountDownTimer timer;

    /**
     * Carries the given account text under EMAIL; init decides which field it fills.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra(EMAIL, account);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        int statusBarHeight = StatusBarUtil.getStatusHeight(this);
        // Moves the back link down by the status bar height; the cast assumes its parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvBackToLogin.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        Intent intent = getIntent();
        String email = intent.getStringExtra(EMAIL);
        // Checked without toasts; a null, empty or non-matching value goes to the account field
        // instead.
        if (checkEmail(email, false)) {
            etAccountEmail.setText(email);
        } else {
            etAccount.setText(email);
        }
    }

    @OnClick({R.id.tv_back_to_login, R.id.btn_retrieve_password_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_to_login:
                finish();
                break;
            case R.id.btn_retrieve_password_send:
                // Both checks run before the loading dialog appears, so invalid input never
                // reaches the network.
                if (checkInput(etAccount.getText().toString(), etAccountEmail.getText().toString())) {
                    doResetPassword();
                }
                break;
        }
    }

    private void doResetPassword() {
        showLoading(null);
        Map<String, String> body = new HashMap<>();
        body.put("account", etAccount.getText().toString());
        body.put("email", etAccountEmail.getText().toString());

        // The request runs on a new thread and its result is delivered on the main thread.
        ApiService.getUserService().resetPassword(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        // The reply can arrive after the screen has started closing; returning
                        // here keeps it from touching a finished activity's views.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        if (response.isSuccess()) {
                            ToastUtil.showSuccess(ForgetPasswordActivity.this, response.getMessage());
                            resetBtnStatus();
                        } else {
                            String errorMsg = response.getMessage();
                            // Falls back to a generic network message when the server sends no
                            // text.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getString(R.string.network_exception);
                            }
                            ToastUtil.showError(ForgetPasswordActivity.this, errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e(ForgetPasswordActivity.class.getSimpleName(), e.getMessage());
                        dismissLoading();
                        ToastUtil.showError(ForgetPasswordActivity.this, R.string.network_exception);
                    }
                });
    }

    private void resetBtnStatus() {
        // Cancelling any earlier countdown keeps two timers from updating the button at once.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 60,000 ms with 1,000 ms ticks; the label shows whole seconds left by integer
        // division, so 59,400 ms remaining shows 59.
        timer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnRetrievePasswordSend.setEnabled(false);
                btnRetrievePasswordSend.setText(
                        String.format(
                                getString(R.string.resend_with_seconds),
                                millisUntilFinished / 1000)
                );
            }

            @Override
            public void onFinish() {
                btnRetrievePasswordSend.setEnabled(true);
                btnRetrievePasswordSend.setText(R.string.resend);
            }
        };
        timer.start();
    }

    /**
     * The account is checked first; the email check then shows its own toast, so a failed check
     * shows exactly one message.
     */
    private boolean checkInput(String account, String email) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showError(this, R.string.retrieve_password_account_hint);
            return false;
        }
        if (!checkEmail(email, true)) {
            return false;
        }
        return true;
    }

    /**
     * The toast flag lets init reuse these rules to sort the start value without showing errors.
     */
    private boolean checkEmail(String email, boolean toast) {
        if (TextUtils.isEmpty(email)) {
            if (toast) {
                ToastUtil.showError(this, R.string.retrieve_password_email_hint);
            }
            return false;
        } else {
            if (!email.matches(EMAIL_PATTERN)) {
                if (toast) {
                    ToastUtil.showError(this, R.string.incorrect_email);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
