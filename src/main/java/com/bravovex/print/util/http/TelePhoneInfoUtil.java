package com.bravovex.print.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * 手机号校验与设备信息（用于反馈附带的设备描述）
 */
public class TelePhoneInfoUtil {

    /** The same rule as VerifyUtil.matchPhone. */
    private static final Pattern MOBILE = Pattern.compile("^((1[34578][0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$");

    public static boolean isMobileNum(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    /** Maker and model, e.g. "Xiaomi MI 8". */
    public static String getPhoneType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The ANDROID_ID, which needs no permission; "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Screen size in px as "widthxheight". */
    public static String getRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** "wifi", "mobile" or "none" (another connected type gives its type name). */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName();
    }

    /** The mobile operator's name; "" without a SIM or telephony. */
    public static String getOP(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String op = tm.getNetworkOperatorName();
        return op == null ? "" : op;
    }
}
