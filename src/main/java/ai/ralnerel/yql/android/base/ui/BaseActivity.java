/*
 * Base activity that, in onCreate, applies the stored language and font scale and registers with
 * the default EventBus. It then makes the status bar transparent, paints a coloured view behind
 * it, inflates and binds the layout named by a @Layout annotation, registers an exit broadcast
 * receiver and finally calls the subclass's init. Subclasses and their fragments show toasts and a
 * single lazily created loading dialog through it, either directly or by posting a
 * LoadingDialogEvent. Posting the string "sp_languages" or "sp_text_size" re-applies the settings
 * and recreates the activity. onDestroy undoes the EventBus registration, the view binding and the
 * receiver.
 */
package ai.ralnerel.yql.android.base.ui;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.R;
import ai.ralnerel.yql.android.base.event.LoadingDialogEvent;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.store.SPUtils;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;
import ai.ralnerel.yql.android.base.utils.ToastUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created by the first showLoading call and reused after that; it stays null until then.
     */
    public LoadingDialog dialog;
    private Unbinder unbinder;
    /**
     * Receives the permission results passed on by onRequestPermissionsResult; it is assigned
     * through setPermissionRequestObject.
     */
    public PermissionUtil.PermissionRequestObject mPermissionRequestObject;
    public Point point = new Point();//屏幕宽高
    /**
     * Set by registerListener and unregistered in onDestroy when it is non-null.
     */
    private BroadcastReceiver mExitReceiver = null;


    /**
     * 是否设置状态栏
     */
    public boolean isSetStatus() {
        // Subclasses return false to skip adding the coloured view behind the status bar in
        // onCreate; the bar is still made transparent either way.
        return true;
    }

    /**
     * 显示加载框
     */
    public void showLoading(String text) {
        if (dialog == null) {
            dialog = LoadingDialog.getInstance(this);
        }
        // A dialog that is already on screen keeps its current text, and a finishing activity
        // shows nothing.
        if (dialog.isShowing() || isFinishing()) {
            return;
        }
        dialog.setText(text);
        dialog.show();
    }

    /**
     * 取消加载框
     */
    public void dismissLoading() {
        // There is nothing to dismiss if showLoading was never called.
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示提示框
     *
     * @param isError true 错误提示 false 成功提示
     */
    public void showToast(String message, boolean isError) {
        if (isError) {
            ToastUtil.showError(this, message);
        } else {
            ToastUtil.showSuccess(this, message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every result to the stored request object, so one must have been set with
        // setPermissionRequestObject before a result arrives.
        mPermissionRequestObject.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before setContentView so the layout inflates with the chosen locale and font
            // scale.
            updateLanguageAndFontScale();
            EventBus.getDefault().register(this);
            // Because Layout is @Inherited, a subclass of an annotated activity uses the parent's
            // layout unless it declares its own.
            Layout layoutAnnotation = this.getClass().getAnnotation(Layout.class);
            //透明状态栏
            steepStatusBar();
            // A result of 0 colours the view behind the transparent status bar with status_color;
            // any other result uses titleBarBackground.
            switch (StatusBarUtil.StatusBarLightMode(this)) {
                case 0:
                    if (isSetStatus()) {
                        setStatusColor(getResources().getColor(R.color.status_color));
                    }
                    break;
                default:
                    if (isSetStatus()) {
                        setStatusColor(getResources().getColor(R.color.titleBarBackground));
                    }
            }
            // Without the annotation, or with a value of 0 or less, no layout is set and nothing
            // is bound, so unbinder stays null.
            if (layoutAnnotation != null&&layoutAnnotation.value()>0) {
                setContentView(layoutAnnotation.value());
                unbinder = ButterKnife.bind(this);
            }
            registerListener();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mExitReceiver != null) {
            unregisterReceiver(mExitReceiver);
        }
    }

    /**
     * 初始化布局后对控件进行特定设置
     */
    protected abstract void init();

    /**
     * 设置状态栏透明
     */
    private void steepStatusBar() {
        // On API 21 and above, content is laid out under a fully transparent, system-drawn status
        // bar; on API 19 and 20 the translucent status flag is used instead; below 19 nothing
        // changes.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //特别注意，如果有预留title bar的情况，需要给预留的title bar高度设置相应的statusBarHeight
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Kept so that setStatusColor can remove the previous view before adding a new one, which
     * stops repeated calls from stacking views.
     */
    private View statusView;

    /**
     * @param color 状态栏背景色
     */
    public void setStatusColor(@ColorInt int color) {
        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        if (statusView != null) {
            decorView.removeView(statusView);
        }
        statusView = createStatusView(color);
        // Added as the last child of the decor view, so it sits above the content with full width
        // and the status bar's height.
        decorView.addView(statusView);
    }

    private View createStatusView(int color) {
        int statusBarHeight = StatusBarUtil.getStatusHeight(this);
        View statusView = new View(this);
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        statusView.setBackgroundColor(color);
        return statusView;
    }


    /**
     * 注册程序退出监听
     */
    public void registerListener() {
        //程序退出监听
        mExitReceiver = new ExitListenerReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is prefixed with the package name; a broadcast with this action and the extra
        // all_exit set to true finishes every activity whose receiver is registered.
        filter.addAction(getPackageName() + ".ExitListenerReceiver");
        registerReceiver(mExitReceiver, filter);
    }

    /**
     * 程序退出监听
     */
    class ExitListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so the activity stays open.
            boolean allExit = intent.getBooleanExtra("all_exit", false);
            if (allExit) {
                finish();
            }
        }
    }


    /**
     * 设置权限请求对象
     */
    public void setPermissionRequestObject(PermissionUtil.PermissionRequestObject permissionRequestObject) {
        this.mPermissionRequestObject = permissionRequestObject;
    }

    /**
     * 显示加载框
     *
     * @param dialogEvent 显示加载框事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLoadingDialog(LoadingDialogEvent dialogEvent) {
        if (isFinishing()) {
            return;
        }
        // Handled on the main thread: true shows the dialog with the event's text, and false
        // dismisses it.
        if (dialogEvent.isShowLoading()) {
            showLoading(dialogEvent.getText());
        } else {
            dismissLoading();
        }
    }

    /**
     * 监听事件处理
     *
     * @param type 触发事件类型
     */
    @Subscribe
    public void onEvent(String type) {
        // Any other string is ignored; with the default thread mode this runs on the thread that
        // posted the event.
        switch (type) {
            case "sp_languages":
            case "sp_text_size":
                updateLanguageAndFontScale();
                // recreate rebuilds the activity so its views pick up the updated configuration.
                recreate();
                break;
        }
    }

    /**
     * 更新语言和文字大小
     */
    public void updateLanguageAndFontScale() {
        Locale newLocale;
        // A stored value of 1 selects simplified Chinese, 2 selects English, and anything else
        // uses the locale from BaseModule.
        switch ((int) SPUtils.get("sp_languages", 0)) {
            case 1:
                newLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                newLocale = Locale.ENGLISH;
                break;
            default:
                newLocale = BaseModule.getLocale();
        }
        Resources activityResources = getResources();
        Configuration activityConfiguration = activityResources.getConfiguration();
        Configuration appConfiguration = BaseModule.getContext().getResources().getConfiguration();
        // Values 1 to 4 pick fixed scales; for example, 3 sets fontScale to 1.1764706, so 14sp
        // text renders at about 16.5sp. Any other value copies the application's current
        // fontScale.
        switch ((int) SPUtils.get("sp_text_size", 0)) {
            case 1:
                //标准
                activityConfiguration.fontScale = 1f;
                break;
            case 2:
                //小
                activityConfiguration.fontScale = 0.8235294f;
                break;
            case 3:
                //大
                activityConfiguration.fontScale = 1.1764706f;
                break;
            case 4:
                //特大
                activityConfiguration.fontScale = 1.4117647f;
                break;
            default:
                //默认系统文字大小
                activityConfiguration.fontScale = getApplicationContext().getResources().getConfiguration().fontScale;
        }
        //android版本大于等于24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, the locale also becomes the process-wide default LocaleList,
            // and both configurations get a single-entry list.
            activityConfiguration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            activityConfiguration.setLocales(localeList);
            appConfiguration.setLocales(localeList);
        } else {
            activityConfiguration.locale = newLocale;
            appConfiguration.locale = newLocale;
            // Layout-direction errors are printed and ignored, so the locale change still applies.
            try {
                activityConfiguration.setLayoutDirection(newLocale);
                appConfiguration.setLayoutDirection(newLocale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Applies the changed font scale and locale to this activity's resources.
        activityResources.updateConfiguration(activityConfiguration, activityResources.getDisplayMetrics());
        ToastUtil.recreateToastView();
    }
}
