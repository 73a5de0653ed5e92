/*
 * Handles the system locale-change broadcast by storing the new default locale in BaseModule. Only
 * when the stored language setting is 0 does it also push that locale into the resource
 * configuration of BaseModule's context. On N and above it sets the locale plus a one-item
 * LocaleList, and that list also becomes the process default. Below N it sets the legacy locale
 * field and the layout direction.
 */
package ai.ralnerel.yql.android.base.receiver;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.store.SPUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {
    public static final String ANDROID_LOCALE_CHANGE_ACTION = Intent.ACTION_LOCALE_CHANGED;

    @Override
    public void onReceive(Context context, Intent intent) {
        Locale locale = Locale.getDefault();
        BaseModule.setLocale(locale);
        // Any value other than 0 leaves resources untouched; 0 is also the default passed for this
        // key.
        int languageStatus = SPUtils.get("sp_languages", 0);
        if (languageStatus == 0) {
            Resources resources = BaseModule.getContext().getResources();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } else {
                configuration.locale = locale;
                try {
                    configuration.setLayoutDirection(locale); // API 17及以上支持
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The edited Configuration takes effect only once it is written back here with the
            // current display metrics.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
