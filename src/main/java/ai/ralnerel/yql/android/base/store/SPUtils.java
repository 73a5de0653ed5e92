/*
 * Keeps app settings in the private SharedPreferences file "yql_settings" through static put, get
 * and remove. put picks the typed setter from the runtime class of the value, and get picks the
 * typed getter from the class of its default. A key must therefore be read with a default of the
 * type it was written with, or SharedPreferences throws ClassCastException. Every write is applied
 * asynchronously.
 */
package ai.ralnerel.yql.android.base.store;

import ai.ralnerel.yql.android.base.BaseModule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in SharedPreferences. The type read by get follows the type of its default value.
 */
public class SPUtils {
    private static final String SP_NAME = "yql_settings";

    private static SharedPreferences sp() {
        return BaseModule.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // A null value deletes the key, so a later get answers its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text, e.g. a Double 1.5 becomes "1.5", and must be read
            // back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = sp();
        Object value;
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof String) {
            value = sp.getString(key, (String) defaultValue);
        } else {
            // A null or other default answers the stored object as it is, e.g. 3 for a key put as
            // Integer 3; the cast is unchecked, so a wrong T fails only in the caller.
            value = sp.contains(key) ? sp.getAll().get(key) : defaultValue;
        }
        return (T) value;
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
