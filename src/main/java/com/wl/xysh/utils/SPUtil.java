package com.wl.xysh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, all in one SharedPreferences file. initContext must run first
 * (MyApplication does it).
 */
public class SPUtil {

    private static final String FILE_NAME = "xysh_config";
    private static SharedPreferences sp;

    public static void initContext(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when unset, so callers may call equals or isEmpty on the result.
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * false when unset.
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
