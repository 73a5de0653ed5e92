/*
 * Login screen that jumps straight to the home screen when a user is already logged in; otherwise
 * it checks that account and password are filled and passes them to the presenter, which answers
 * through loginSuccess or loginFail. It sets both field labels to the wider of their two widths
 * and hides the forgot-password link. An update check runs when more than 24 hours have passed
 * since the stored last check time. A hidden view opens a server address dialog after a 10-second
 * press; confirming a non-empty address wipes cached user data and the local store, then sets the
 * new host.
 */
package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.AppCache;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.home.HomeActivity;
import ai.ralnerel.yql.android.me.utils.VersionUpdateUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@Layout(R.layout.login_activity)
public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * Stays null when init returns early for a user who is already logged in.
     */
    private LoginPresenter mPresenter;

    @BindView(R.id.account_edit)
    EditText mAccount;
    @BindView(R.id.password_edit)
    EditText mPassword;
    @BindView(R.id.tv_account_text)
    TextView tvAccountText;
    @BindView(R.id.tv_password_text)
    TextView tvPasswordText;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.hide_server_config_view)
    View configView;

    @Override
    protected void init() {

        // loginSuccess dismisses loading and finishes this activity, so none of the setup below
        // runs.
        if (UserCache.isLogin()) {
            loginSuccess();
            return;
        }
        mPresenter = new LoginPresenter(this);
        //通过控制设置账号和密码text的最大长度，达到左右对齐的效果
        tvAccountText.post(() -> {
            int maxWidth = Math.max(tvAccountText.getWidth(), tvPasswordText.getWidth());
            tvAccountText.setWidth(maxWidth);
            tvPasswordText.setWidth(maxWidth);
        });
        // Returning false leaves the keyboard's default handling in place after login starts.
        mPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                login();
            }
            return false;
        });

        //隐藏找回密码按钮
        tvForgetPassword.setVisibility(View.GONE);

        //按住10秒后弹出服务器地址配置框
        configView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the timer for the current press so that releasing can cancel it.
            Disposable disposable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Releasing before 10 seconds disposes this timer, so the dialog only opens
                    // after an unbroken hold.
                    disposable = Observable
                            .timer(10, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(t -> {
                                View view = getLayoutInflater().inflate(R.layout.server_config_layout, null, false);
                                EditText address = view.findViewById(R.id.server_address);
                                new AlertDialog(LoginActivity.this).builder()
                                        .setTitle(R.string.server_config)
                                        .setMsg(getString(R.string.server_config_hint))
                                        .setCustomLayout(view)
                                        .setPositiveButton(R.string.confirm, v1 -> {
                                            // An empty address leaves the cache, the store and the
                                            // host untouched.
                                            if (address.getText() == null || address.getText().length() == 0) {
                                                return;
                                            }
                                            String addressString = address.getEditableText().toString();
                                            // User data and the local store are wiped before the
                                            // new host is set.
                                            UserCache.clearAll(LoginActivity.this);
                                            StoreManager.delete();
                                            NetConstant.setServerHost(addressString);
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show();
                            });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                // Consuming every event, including the down event, keeps this view receiving the
                // release that cancels the timer.
                return true;
            }
        });

        long lastCheckTime = AppCache.getAppCheckUpdateTime();
        // 1000 × 60 × 60 × 24 = 86,400,000 ms, one day, which still fits in an int.
        long checkUpdateTimeOut = 1000 * 60 * 60 * 24;
        if (System.currentTimeMillis() > lastCheckTime + checkUpdateTimeOut) {
            VersionUpdateUtils.versionUpdate(this, true);
        }
    }

    @Override
    public void loginSuccess() {
        dismissLoading();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void loginFail(String msg, int code) {
        dismissLoading();
        ToastUtil.showError(this, msg);
        // Only code 534 also starts an update check, passing false where init passes true.
        if (code == 534) {
            VersionUpdateUtils.versionUpdate(this, false);
        }
    }

    @OnClick({R.id.login_button, R.id.tv_forget_password})
    public void loginClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivity.start(this, mAccount.getText().toString());
                break;
        }
    }

    private void login() {
        // Returns silently if either field has no text object; no toast is shown.
        if (mAccount.getText() == null
                || mPassword.getText() == null) {
            return;
        }
        // Both fields must be non-empty; otherwise one toast is shown and no request is made.
        if (TextUtils.isEmpty(mAccount.getText().toString()) || TextUtils.isEmpty(mPassword.getText().toString())) {
            ToastUtil.showError(this, R.string.empty_user_name_password_hint);
            return;
        }
        // The loading shown here is dismissed by loginSuccess or loginFail, whichever the
        // presenter calls.
        showLoading(getString(R.string.login_tips));
        mPresenter.login(mAccount.getText().toString(), mPassword.getText().toString());
    }
}
