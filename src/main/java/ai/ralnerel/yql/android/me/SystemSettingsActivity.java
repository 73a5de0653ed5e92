/*
 * Runs the system settings screen. On init it reads the stored language and text-size codes
 * through SPUtils, shows a label for each, and tags each view with the code it shows. It then
 * measures the cache size off the main thread. Clicks open the language or text-size screens, or
 * ask for confirmation before clearing the cache or logging out through MePresenter. When a
 * sub-screen returns RESULT_OK, onActivityResult compares the tagged code with the newly stored
 * one and posts the key string on EventBus if they differ.
 */
package ai.ralnerel.yql.android.me;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.store.SPUtils;
import ai.ralnerel.yql.android.base.ui.AlertDialog;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.login.LoginActivity;
import ai.ralnerel.yql.android.me.presenter.MePresenter;
import ai.ralnerel.yql.android.user.LanguagesSetActivity;
import ai.ralnerel.yql.android.user.TextSizeSetActivity;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

@Layout(R.layout.activity_system_settings)
public class SystemSettingsActivity extends BaseActivity implements MeContract.View {

    private MeContract.Presenter mPresenter;

    @BindView(R.id.title_bar)          TitleBar titleBar;
    @BindView(R.id.tv_languages)       TextView tvLanguages;
    @BindView(R.id.tv_text_size)       TextView tvTextSize;
    @BindView(R.id.tv_cache_size)      TextView tvCacheSize;

    @Override
    protected void init() {
        titleBar.setTitle(R.string.system_settings)
                .setLeftClickListener(v -> finish());

        // Both keys default to 0 when unset, and 0 or any code without a case below falls to the
        // "follow system" label.
        int languages = SPUtils.get("sp_languages", 0);
        int textSize = SPUtils.get("sp_text_size", 0);
        switch (languages){
            case 1:
                tvLanguages.setText(R.string.lang_zh_CN);
                break;
            case 2:
                tvLanguages.setText(R.string.lang_en_US);
                break;
            default:
                tvLanguages.setText(R.string.follow_system);
                break;
        }
        // The tag remembers the code shown now, so onActivityResult can tell whether the language
        // screen stored a different one.
        tvLanguages.setTag(languages);

        switch (textSize){
            case 1:
                tvTextSize.setText(R.string.standard);
                break;
            case 2:
                tvTextSize.setText(R.string.small);
                break;
            case 3:
                tvTextSize.setText(R.string.large);
                break;
            case 4:
                tvTextSize.setText(R.string.max);
                break;
            default:
                tvTextSize.setText(R.string.follow_system);
                break;
        }
        tvTextSize.setTag(textSize);

        // The calculation is asynchronous, so the cache label is filled in later on the main
        // thread.
        cacheCalculation(this);

        mPresenter = new MePresenter(this);
    }

    /**
     * Deletes the cache on the io scheduler. A loading indicator shows from subscription until the
     * single emission reaches the main thread.
     */
    private void cacheClear(Context context) {
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            FileUtils.cacheClear(context);
            // Emits zero instead of measuring the cache again, so after clearing the label shows a
            // zero size formatted for the context.
            emitter.onNext(0L);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading(null);
                    }

                    @Override
                    public void onNext(Long cacheSize) {
                        dismissLoading();
                        final String cacheSizeStr = Formatter.formatFileSize(context, cacheSize);
                        tvCacheSize.setText(cacheSizeStr);
                    }
                });
    }

    /**
     * Sums the external and internal cache directories on the io scheduler and shows the total,
     * formatted as a file size, once both have been emitted.
     */
    private void cacheCalculation(@NonNull Context context) {
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            // The two sizes come as separate emissions: external first, then internal.
            emitter.onNext(FileUtils.getFileSize(context.getExternalCacheDir()));
            emitter.onNext(FileUtils.getFileSize(context.getCacheDir()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    // The running total lives in this observer instance, so each call starts from
                    // zero. Example: 1048576 external plus 524288 internal gives 1572864 bytes in
                    // onComplete.
                    long total = 0;
                    @Override
                    public void onNext(Long number) {
                        total += number;
                    }

                    @Override
                    public void onComplete() {
                        final String cacheSize = Formatter.formatFileSize(context, total);
                        tvCacheSize.setText(cacheSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(SystemSettingsActivity.class.getSimpleName(), e.getMessage());
                        // An error still shows a result: whatever was summed before the failure,
                        // for example the external size alone if measuring the internal cache
                        // throws.
                        onComplete();
                    }
                });
    }

    @OnClick({R.id.layout_languages, R.id.layout_text_size,
            R.id.layout_cache_clear, R.id.tv_about, R.id.tv_sign_out})
    public void onClick(View v) {
        // The layout ids listed in @OnClick are wired to this method by the binding class, so only
        // those views reach this switch.
        switch (v.getId()) {
            case R.id.layout_languages:
                LanguagesSetActivity.start(this);
                break;
            case R.id.layout_text_size:
                TextSizeSetActivity.start(this);
                break;
            case R.id.layout_cache_clear:
                // The cache is cleared only from the positive button; the negative button has a
                // null listener.
                new AlertDialog(this).builder()
                        .setTitle(R.string.confirm_cache_clear)
                        .setPositiveButton(R.string.confirm, v1 -> cacheClear(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_sign_out:
                new AlertDialog(this).builder()
                        .setTitle(R.string.confirm_log_out)
                        .setPositiveButton(R.string.confirm, v1 -> mPresenter.logout())
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
    }

    @Override
    public void setUserDepartment(String department) {}

    @Override
    public void logoutCallback(boolean isSuccess, String msg) {
        if (isSuccess) {
            // Tell open activities to exit, then go to the login screen
            Intent event = new Intent(getPackageName() + ".ExitListenerReceiver");
            // The broadcast action is the package name plus ".ExitListenerReceiver", and it
            // carries all_exit=true.
            event.putExtra("all_exit", true);
            sendBroadcast(event);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // On failure the presenter's message is shown as an error toast using the application
            // context.
            ToastUtil.showError(YQLApplication.getContext(), msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. Each branch reads the freshly stored code
        // and compares it with the tag set in init.
        if (requestCode == 10005 && resultCode == RESULT_OK) {
            // The instanceof check guards the unboxing cast of the tag.
            if (tvTextSize.getTag() instanceof Integer) {
                int tag = (int) tvTextSize.getTag();
                int oldTextSize = SPUtils.get("sp_text_size", 0);
                // Example: tag 1 (standard) with a stored 3 (large) posts "sp_text_size". An
                // unchanged value posts nothing.
                if (tag != oldTextSize) {
                    EventBus.getDefault().post("sp_text_size");
                }
            }
        } else if (requestCode == 10006 && resultCode == RESULT_OK) {
            int tag = (int) tvLanguages.getTag();
            int oldLanguages = SPUtils.get("sp_languages", 0);
            // Example: tag 0 (follow system) with a stored 2 posts "sp_languages".
            if (tag != oldLanguages) {
                EventBus.getDefault().post("sp_languages");
            }
        }
    }
}
