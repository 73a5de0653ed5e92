/*
 * Keeps the logged-in user's session in the private "user_cache" SharedPreferences. The user
 * object is also held in a static field, so getUser reads storage only on its first call after
 * start or after logout. saveMe and saveMeSp write the user, and logout and clearAll wipe both the
 * file and the static state. The remaining getters and setters keep sync marks and settings under
 * fixed keys. The enterprise parameters are stored as one JSON string, and GlobalConfig's mail
 * flag is set from them both on save and on the first load of the user.
 */
package ai.ralnerel.yql.android.base.db;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.store.TokenStore;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.home.model.UserEnterpriseBean;
import ai.ralnerel.yql.android.im.IMManager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralnerel.ai.android.servicemanager.GlobalConfig;

/**
 * The logged-in user's session, kept in SharedPreferences: the user, the sync marks, the chat
 * settings and the enterprise parameters. logout clears all of it.
 */
public class UserCache {
    private static final String SP_NAME = "user_cache";
    private static final String KEY_ME = "me";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SERVICE_PARAM = "service_param";
    private static final String KEY_ENTERPRISE_UPDATE_TIME = "enterprise_update_time";

    /**
     * In-memory copy of the stored user. Null means it has not been read yet or the user logged
     * out, and getUser then refills it from storage.
     */
    private static User me;
    /**
     * Held only in memory and never written to preferences, so it is lost when the process
     * restarts and is cleared by logout.
     */
    private static String currentGroupId;

    /**
     * Opens the same preferences file on every call; Android caches the instance per name, so
     * repeated calls are cheap. BaseModule's context must already be set.
     */
    private static SharedPreferences sp() {
        return BaseModule.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Chooses between two parallel keys for the same mark, for example "sequence_id" and
     * "encryption_sequence_id", so the plain and encrypted chats keep separate marks that sync
     * independently.
     */
    private static String enc(String key, boolean isEncryption) {
        return isEncryption ? "encryption_" + key : key;
    }

    public static synchronized User getUser() {
        // The stored JSON is parsed only while the cached user is null. After that, getUser keeps
        // returning the cached object until saveMeSp replaces it or logout clears it.
        if (me == null) {
            String json = sp().getString(KEY_ME, null);
            if (!TextUtils.isEmpty(json)) {
                me = new Gson().fromJson(json, User.class);
                // Restores the mail flag from the saved enterprise parameters, so it is right
                // after a restart before saveServiceParam runs again. When no parameters are
                // saved, "{}" is parsed instead.
                UserEnterpriseBean params = new Gson().fromJson(sp().getString(KEY_SERVICE_PARAM, "{}"), UserEnterpriseBean.class);
                GlobalConfig.MAIL_ENABLE = params != null && params.isMailEnable();
            }
        }
        return me;
    }

    public static String getUserId() {
        return sp().getString(KEY_USER_ID, "");
    }

    public static boolean isLogin() {
        // Being logged in needs both the user object and a non-empty stored id. A user saved with
        // a null or empty id therefore counts as logged out.
        return getUser() != null && !TextUtils.isEmpty(getUserId());
    }

    /**
     * Keeps the user in SharedPreferences only (the user store calls this while writing).
     */
    public static synchronized void saveMeSp(User user) {
        if (user == null) {
            return;
        }
        // The memory copy is updated first, so getUser sees the new user at once. apply changes
        // the in-memory preferences immediately and writes to disk in the background.
        me = user;
        sp().edit().putString(KEY_ME, new Gson().toJson(user)).putString(KEY_USER_ID, user.getId()).apply();
    }

    /**
     * Keeps the user in SharedPreferences and in the user store.
     */
    public static void saveMe(User user) {
        // Preferences are written before the store, so getUser already returns the new user even
        // if insertOrUpdate then throws.
        saveMeSp(user);
        UserStoreHelper.insertOrUpdate(user);
    }

    /**
     * Ends the session: IM disconnects, the user's store closes, the tokens and every session value
     * are dropped.
     */
    public static synchronized void logout() {
        // A failed IM disconnect is only printed, so the store, the tokens and the preferences are
        // still cleared after it.
        try {
            IMManager.getClient().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StoreManager.reset();
        TokenStore.removeToken();
        // clear removes every key in this file, including the speaker mode and the app custom
        // values, not only the user and the sync marks.
        sp().edit().clear().apply();
        // The static fields are reset after the file is cleared, so a following getUser finds
        // neither a cached nor a stored user and returns null.
        me = null;
        currentGroupId = null;
        GlobalConfig.MAIL_ENABLE = false;
        BaseModule.setUserId(null);
    }

    /**
     * logout, and the app's notifications are removed.
     */
    public static void clearAll(Context context) {
        logout();
        // Notifications are cancelled only after logout has finished; if the system returns no
        // notification service, this step is skipped.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    public static long getSeqId(boolean isEncryption) {
        // Returns 0 when no mark has been saved yet for the chosen key.
        return sp().getLong(enc("sequence_id", isEncryption), 0);
    }

    public static void saveSequenceId(long sequenceId, boolean isEncryption) {
        sp().edit().putLong(enc("sequence_id", isEncryption), sequenceId).apply();
    }

    public static String getUpdateGroupTime(boolean isEncryption) {
        return sp().getString(enc("update_group_time", isEncryption), null);
    }

    public static void setUpdateGroupTime(String time, boolean isEncryption) {
        sp().edit().putString(enc("update_group_time", isEncryption), time).apply();
    }

    public static String getCacheUpdateGroupTime(boolean isEncryption) {
        return sp().getString(enc("cache_update_group_time", isEncryption), null);
    }

    public static void setCacheUpdateGroupTime(String time, boolean isEncryption) {
        sp().edit().putString(enc("cache_update_group_time", isEncryption), time).apply();
    }

    public static String getUpdateUserTime() {
        // The user and department marks default to "0", while the group marks default to null, so
        // callers must handle null only for the group times.
        return sp().getString("update_user_time", "0");
    }

    public static void setUpdateUserTime(String time) {
        sp().edit().putString("update_user_time", time).apply();
    }

    public static String getUpdateDepartmentTime() {
        return sp().getString("update_department_time", "0");
    }

    public static void setUpdateDepartmentTime(String time) {
        sp().edit().putString("update_department_time", time).apply();
    }

    public static boolean isInitGroups() {
        return sp().getBoolean("init_groups", false);
    }

    public static void setInitGroups(boolean init) {
        sp().edit().putBoolean("init_groups", init).apply();
    }

    public static boolean isInitEncryptionGroups() {
        // Uses the key "encryption_init_groups" beside the plain "init_groups", following the same
        // scheme as enc.
        return sp().getBoolean(enc("init_groups", true), false);
    }

    public static void setInitEncryptionGroups(boolean init) {
        sp().edit().putBoolean(enc("init_groups", true), init).apply();
    }

    /**
     * true: voice plays on the loudspeaker, false: on the earpiece.
     */
    public static boolean getSpeakerMode() {
        return sp().getBoolean("speaker_mode", false);
    }

    public static void setSpeakerMode(boolean speaker) {
        sp().edit().putBoolean("speaker_mode", speaker).apply();
    }

    public static String getAppCustom() {
        return sp().getString("app_custom", null);
    }

    public static void setAppCustom(String custom) {
        sp().edit().putString("app_custom", custom).apply();
    }

    public static String getExtraAppCustom() {
        return sp().getString("extra_app_custom", null);
    }

    public static void setExtraAppCustom(String custom) {
        sp().edit().putString("extra_app_custom", custom).apply();
    }

    /**
     * Keeps the enterprise parameters and the time they were fetched.
     */
    public static void saveServiceParam(UserEnterpriseBean bean) {
        if (bean == null) {
            return;
        }
        // The mail flag changes in memory before the write, so it takes effect at once. The save
        // time is the device clock in milliseconds.
        GlobalConfig.MAIL_ENABLE = bean.isMailEnable();
        sp().edit().putString(KEY_SERVICE_PARAM, new Gson().toJson(bean))
                .putLong(KEY_ENTERPRISE_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    public static long getEnterpriseUpdateTime() {
        return sp().getLong(KEY_ENTERPRISE_UPDATE_TIME, 0);
    }

    /**
     * A number from the enterprise parameters, or the default when they do not set it.
     */
    private static long getServiceParam(String name, long defaultValue) {
        // Parses the stored JSON on every call. For example, with {"voiceLengthLimit":120}
        // getVoiceLengthLimit returns 120, and with the key missing or null it returns its default
        // of 60. A value that is not a number throws inside getAsLong, is caught here and also
        // gives the default.
        try {
            String json = sp().getString(KEY_SERVICE_PARAM, null);
            JsonObject params = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, JsonObject.class);
            if (params != null && params.has(name) && !params.get(name).isJsonNull()) {
                return params.get(name).getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Longest voice message, in seconds.
     */
    public static long getVoiceLengthLimit() {
        return getServiceParam("voiceLengthLimit", 60);
    }

    /**
     * How long a lost connection lasts before its tip shows, in seconds; 0 or less never shows it.
     */
    public static long getShowLostTipsTime() {
        return getServiceParam("showLostTipsTime", 5);
    }

    /**
     * How many recent single chats the recent contacts list looks at.
     */
    public static int getRecentLimit() {
        // The stored long is narrowed to int by this cast.
        return (int) getServiceParam("recentLimit", 30);
    }
}
