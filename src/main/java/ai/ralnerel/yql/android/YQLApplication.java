/*
 * Sets up the app's shared components in the main process only: base module, encryption, language,
 * service manager, server helper and image preview, plus the IM module when a cached user is
 * logged in. It counts resumed activities. Half a second after each pause or resume, it starts
 * push when none remain and the user is logged in, or stops push when one is resumed. loadModule
 * sets up and connects the IM client and starts MQTTService on success, relying on the static
 * context stored first in onCreate.
 */
package ai.ralnerel.yql.android;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.MQTTService;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.encryption.RSAEncryption;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.receiver.LocaleChangeReceiver;
import ai.ralnerel.yql.android.base.server.ServerHelper;
import ai.ralnerel.yql.android.base.store.SPUtils;
import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.IMParam;
import ai.ralnerel.yql.android.preview.GlideImageLoader;
import ai.ralnerel.yql.android.push.PushUtils;
import ai.ralnerel.yql.android.push.RomUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.previewlibrary.ZoomMediaLoader;
import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class YQLApplication extends MultiDexApplication {
    /**
     * Assigned first in onCreate, before the process check, so getContext works in every process;
     * null until then.
     */
    private static Context mContext;
    /**
     * Resumed minus paused activities; volatile because operationPush reads it on a timer thread
     * rather than on the main thread where the lifecycle callbacks change it.
     */
    private volatile int count = 0;
    private LocaleChangeReceiver localeChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Other processes keep only the static context and skip all setup below, including the
        // lifecycle callbacks and push handling.
        if (!isMainProcess()) {
            return;//非主进程
        }
        RomUtils.init();
        BaseModule.init(this, "ai.ralnerel.yql", "ai.ralnerel.yql");

        RSAEncryption.init(this);
        initLanguage();
        // Counts as logged in only with a cached user and a non-empty id, which is given to
        // BaseModule before loadModule runs.
        if (UserCache.getUser() != null && !TextUtils.isEmpty(UserCache.getUserId())) {//已登录
            BaseModule.setUserId(UserCache.getUserId());
            loadModule();
        }
        getServiceManager().install(this, "ai.ralnerel.yql");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.i("onActivityCreated", activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.i("onActivityStarted", activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i("onActivityResumed", activity.getComponentName().getClassName());
                count++;
                operationPush(false);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.i("onActivityPaused", activity.getComponentName().getClassName());
                count--;
                operationPush(true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.i("onActivityStopped", activity.getComponentName().getClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.i("onActivityDestroyed", activity.getComponentName().getClassName());
            }
        });

        ServerHelper.getInstance().init(this);
        //添加预览library
        ZoomMediaLoader.getInstance().init(new GlideImageLoader());

    }

    /**
     * 推送启动和停止
     *
     * @param start
     */
    private void operationPush(boolean start) {
        // The decision runs 500 ms later on a new thread and reads count at that moment. Example:
        // going from activity A to B pauses A (count 1 to 0, start requested) and then resumes B
        // (0 to 1). When the timer fires count is 1, so push does not start during the switch.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                try {
                    // Start needs no resumed activity and a login per UserCache; stop needs at
                    // least one resumed activity; any other case does nothing.
                    if (start && count == 0 && UserCache.isLogin()) {
                        PushUtils.startPush();
                        Log.e("operationPush", "start push");

                    } else if (!start && count > 0) {
                        PushUtils.stopPush();
                        Log.e("operationPush", "stop push");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public static Context getContext() {
        return mContext;
    }

    public static YQLServiceManager getServiceManager() {
        return YQLServiceManager.getInstance();
    }

    /**
     * 是否是主进程
     *
     * @return
     */
    public boolean isMainProcess() {
        //获取包名
        String packageName = getApplicationContext().getPackageName();
        //获取到进程的名称=包名，则是主进程
        return TextUtils.equals(packageName, getCurrentProcessName());
    }

    /**
     * 获取当前进程的名称
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        // Stays empty if no running process has this pid, so isMainProcess then returns false.
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        //获取到运行的进程
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        return processName;
    }


    /**
     * 加载模块
     */
    public static void loadModule() {
        try {
            // A failure here is printed and ignored, so the IM client is still initialized and
            // connected.
            BaseModule.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMParam param = new IMParam();
        param.setServerURI(NetConstant.MQTT_SERVICE_HOST);
        param.setUserName("client");
        param.setPassWord("YOUR_MQTT_PASSWORD");
        IMManager.getClient().init(mContext, param);
        // MQTTService starts only after a successful connect; a connect error does nothing, and a
        // failure to start the service is printed.
        IMManager.getClient().connect(null, new IMCallback.ConnectCallback() {
            @Override
            public void onSuccess() {
                try {
                    getContext().startService(new Intent(getContext(), MQTTService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int err) {

            }

        });
    }

    private void initLanguage() {
        //获取系统的locale
        Locale locale = Locale.getDefault();
        // The system locale reaches BaseModule before any stored preference replaces it.
        BaseModule.setLocale(locale);
        // Stored value 1 selects simplified Chinese and 2 English; 0, the default, and any other
        // value keep the system locale. Example: 2 makes the resources below use Locale.ENGLISH.
        Integer integer = SPUtils.get("sp_languages", 0);
        switch (integer) {
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
        }
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // API 24 and up set a locale list and also make it the process default list; older
        // versions set the single locale field and the layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.locale = locale;
            try {
                config.setLayoutDirection(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        //注册系统语言变更通知
        localeChangeReceiver = new LocaleChangeReceiver();
        // Registered only after the chosen locale is applied; the receiver is kept in a field.
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }
}
