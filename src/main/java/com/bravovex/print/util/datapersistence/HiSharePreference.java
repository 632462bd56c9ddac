/*
 * Wraps one application-wide preferences file behind typed put and get calls keyed by plain
 * strings. Every call opens the file through MyApp.mContext, so none may run before the
 * Application has set it.
 */
package com.bravovex.print.util.datapersistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovex.print.base.MyApp;

/**
 * 应用级 SharedPreferences，按键存取
 */
public class HiSharePreference {

    private static final String SP_NAME = "hi_share_preference";

    private static SharedPreferences sp() {
        return MyApp.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after this returns the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }
}
