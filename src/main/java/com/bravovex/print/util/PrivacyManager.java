package com.bravovex.print.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovex.print.base.MyApp;

import java.util.UUID;

/**
 * 隐私政策同意状态。getters need no Context: they read the application context's preferences.
 */
public class PrivacyManager {

    private static final String SP_NAME = "privacy_config";
    private static final String KEY_AGREED = "privacy_agreed";
    private static final String KEY_CHOICE_MADE = "privacy_choice_made";

    /** Android's own answer for a MAC address an app may not read. */
    private static final String PLACEHOLDER_MAC = "02:00:00:00:00:00";
    /** A random id for this process only, used until consent allows the device id. */
    private static final String PLACEHOLDER_ID = UUID.randomUUID().toString().replace("-", "");

    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : MyApp.mContext;
        return c.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** False until the user agrees, and before the Application exists. */
    public static boolean isPrivacyAgreed() {
        if (MyApp.mContext == null) {
            return false;
        }
        return sp(null).getBoolean(KEY_AGREED, false);
    }

    /** True once the user has either agreed or refused. */
    public static boolean isPrivacyChoiceMade() {
        if (MyApp.mContext == null) {
            return false;
        }
        SharedPreferences sp = sp(null);
        return sp.getBoolean(KEY_CHOICE_MADE, false) || sp.getBoolean(KEY_AGREED, false);
    }

    /** Agreeing also records that a choice was made. */
    public static void setPrivacyAgreed(Context context, boolean agreed) {
        SharedPreferences.Editor editor = sp(context).edit().putBoolean(KEY_AGREED, agreed);
        if (agreed) {
            editor.putBoolean(KEY_CHOICE_MADE, true);
        }
        editor.commit();
    }

    public static void setPrivacyChoiceMade(Context context, boolean made) {
        sp(context).edit().putBoolean(KEY_CHOICE_MADE, made).commit();
    }

    /** A device id that reads nothing from the device, for use before consent. */
    public static String getDeviceId() {
        return PLACEHOLDER_ID;
    }

    /** A MAC address that reads nothing from the device, for use before consent. */
    public static String getMacAddress() {
        return PLACEHOLDER_MAC;
    }
}
