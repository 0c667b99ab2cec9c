package com.bravivio.androidsdk.floatballwidget.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small SharedPreferences store of the SDK's flags (red dots, the ball's place).
 */
public class SPUtils {
    private static final String FILE_NAME = "jgg_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Booleans and integers keep their type; any other value is stored as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of the default, which is returned when the key is missing.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
