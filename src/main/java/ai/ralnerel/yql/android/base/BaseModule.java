/*
 * Holds static state for the base layer: a context, user id, application id and locale. init must
 * run first. It stores the context, starts NetWorkManager and sets the FileUtils provider
 * authority. load also needs setUserId to have been called, because it opens StoreManager for that
 * user with the context that init saved.
 */
package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.base.utils.FileUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class BaseModule {
    private static Context mContext;
    private static String mUserId;
    private static String applicationId;
    private static Locale locale;
    public static void init(Context context,String authority,String applicationId){
        mContext = context;
        NetWorkManager.getInstance().init(context);
        FileUtils.PROVIDER_AUTHORITY = authority;
        BaseModule.applicationId = applicationId;
    }
    public static Context getContext(){
        return mContext;
    }

    public static void load() throws Exception {
        // A null or empty id fails here before StoreManager is touched, so callers of load must
        // handle the checked Exception.
        if (TextUtils.isEmpty(mUserId)){
            throw new Exception("user id is null");
        }
        StoreManager.getInstance().init(getContext(),mUserId);
    }

    public static void setUserId(String userId) {
        BaseModule.mUserId = userId;
    }

    public static String getUserId(){
        // Gives an empty string instead of null, so callers can compare or concatenate without a
        // null check.
        return TextUtils.isEmpty(mUserId) ? "" : mUserId;
    }
    public static String getApplicationId(){
        return applicationId;
    }

    public static Locale getLocale() {
        return locale;
    }

    public static void setLocale(Locale locale) {
        BaseModule.locale = locale;
    }
}
