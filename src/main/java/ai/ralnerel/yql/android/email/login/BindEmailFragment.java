/*
 * Binds a mailbox from an account and password, taking server settings from EmailUtils, or opens
 * ManualSettingActivity so the user can enter them by hand. Both routes end in onBindEmail: bind()
 * calls it directly, and the manual screen posts a BindEmailEvent. The fragment receives that
 * event only while it is registered, between onViewCreated and onDestroyView. onBindEmail checks
 * the login and binds on a new thread, then on the main thread either posts an EmailSwitchEvent
 * with jumpToList set or shows an error.
 */
package ai.ralnerel.yql.android.email.login;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.email.EmailConfig;
import ai.ralnerel.yql.android.email.EmailUtils;
import ai.ralnerel.yql.android.email.list.EmailSwitchEvent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindEmailFragment extends BaseFragment {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.email_account_et)
    EditText accountET;

    @BindView(R.id.email_password_et)
    EditText passwordET;

    /**
     * Holds the pending bind subscription, so clearing it in onDestroyView disposes it and no
     * result reaches a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_email_bind, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is needed for the manual-setting route, whose BindEmailEvent arrives
        // through the bus.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    private void init(){
        titleBar.setTitle(R.string.add_mail);
        titleBar.setLeftVisible(false);
    }

    @OnClick({R.id.bind_button, R.id.faq_tv, R.id.manual_setting})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.bind_button:{
                bind();
                break;
            }
            case R.id.faq_tv:{
                ToastUtil.showError(getContext(), R.string.not_support_func);
                break;
            }
            case R.id.manual_setting:{
                // Whatever has been typed so far, even empty text, is carried over to prefill the
                // manual screen.
                ManualSettingActivity.start(getContext(),
                        accountET.getText().toString(),
                        passwordET.getText().toString());
                break;
            }
        }
    }

    private void bind(){
        // Blank or whitespace-only input is rejected before the format check, one message at a
        // time.
        if (accountET.getText() == null || accountET.getText().toString().trim().length() == 0) {
            ToastUtil.showError(getContext(), R.string.email_account_cannot_empty);
            return;
        }

        if (passwordET.getText() == null || passwordET.getText().toString().trim().length() == 0) {
            ToastUtil.showError(getContext(), R.string.email_password_cannot_empty);
            return;
        }

        // The pattern needs a dot-separated local part of word characters and the listed symbols,
        // an @, one or more dot-terminated labels and a final label. find() accepts the text if
        // any substring matches, and it checks the untrimmed text.
        Pattern emailPattern = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        Matcher emailMatcher = emailPattern.matcher(accountET.getText().toString());
        if (!emailMatcher.find()) {
            ToastUtil.showError(getContext(), R.string.please_input_correct_email_account);
            return;
        }

        //自动补全服务器地址
        String imapHost = EmailUtils.getImapHostByAccount(accountET.getText().toString().trim());
        // Hosts come from EmailUtils lookups on the account, while ports 993 and 465 with SSL on
        // both sides are fixed. Any other setup has to go through the manual screen.
        EmailConfig emailConfig = new EmailConfig();
        emailConfig.setAccount(accountET.getText().toString().trim());
        emailConfig.setPassword(passwordET.getText().toString().trim());
        emailConfig.setRecHost(imapHost);
        emailConfig.setRecPort(993);
        emailConfig.setSendHost(EmailUtils.getSmtpHostByAccount(emailConfig.getAccount()));
        emailConfig.setSendPort(465);
        emailConfig.setRecSSL(true);
        emailConfig.setSendSSL(true);
        // Called directly rather than posted, so the same flow as the manual route runs without
        // going through the bus.
        onBindEmail(new BindEmailEvent(emailConfig));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEmail(BindEmailEvent event) {
        String nickName = event.getAccount().split("@")[0];

        showLoading("");
        // isCanLogin runs first, so a failed login emits false without calling bindEmail. The bind
        // counts as successful only when bindEmail returns 200.
        Observable.create((ObservableEmitter<Boolean> e) -> {
            if (!YQLServiceManager.getInstance().getEmailManager().isCanLogin(event.getAccount(),
                    event.getPassword(), event.getRecHost(), event.getRecPort(),
                    event.isRecUseSSL())) {
                e.onNext(false);
                return;
            }

            e.onNext(YQLServiceManager.getInstance().getEmailManager().bindEmail(nickName,
                    event.getPassword(), event.getAccount(), "imap",
                    event.getRecHost(), event.getRecPort(), event.isRecUseSSL(),
                    event.getSendHost(), event.getSendPort(), event.isSendSSL()) == 200);
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean bindResult) {
                        dismissLoading();
                        // On success, navigation is left to the EmailSwitchEvent subscriber with
                        // jumpToList set. On failure, the user stays on this screen and sees an
                        // error toast.
                        if (bindResult) {
                            EmailSwitchEvent event = new EmailSwitchEvent();
                            event.setJumpToList(true);
                            EventBus.getDefault().post(event);
                        } else {
                            ToastUtil.showError(getContext(), R.string.bind_email_error);
                        }
                    }
                });
    }

}
