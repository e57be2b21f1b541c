/*
 * Wraps one private SharedPreferences file, opened by name on every call. Typed getValue and
 * cacheValue overloads are chosen by the type of the default or the value. Writes use apply, so
 * they update memory at once and are saved to disk in the background.
 */
package com.ixsavik.junlan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * 应用的偏好设置，全部保存在一个文件里
 */
public class SharedPreferencesUtil {
    /**
     * Every method uses this one file, so renaming it leaves values saved earlier in the old file.
     */
    private static final String NAME = "app_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException, so each key
     * must keep one type.
     */
    public static int getValue(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static long getValue(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void cacheValue(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void cacheValue(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void cacheValue(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void cacheValue(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 删除除了 keep 以外的所有值
     */
    public static void clearExcept(Context context, String... keep) {
        SharedPreferences.Editor editor = get(context).edit();
        // All removals go into one editor and are applied together. Keys are matched exactly, and
        // with no keep arguments every key is removed.
        for (String key : get(context).getAll().keySet()) {
            if (!Arrays.asList(keep).contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
