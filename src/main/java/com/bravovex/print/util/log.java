/*
 * Debug logging to logcat under fixed tags. Each method except logOutProcessUseTime first checks
 * isLogTry, MyApp.DEBUG_ONLINE or MyApp.isDebug(), and any one true lets output through. logOut
 * and logDyOut share the "logs" tag.
 */
package com.bravovex.print.util;

import android.util.Log;

import com.bravovex.print.base.MyApp;

/**
 * 自定义日志输出
 */
public class log {

    /**
     * Public and mutable; while it stays true every gated method logs, whatever MyApp reports.
     */
    public static boolean isLogTry = true;           //生产模式  是否显示  测试输出


    public static void logOut(String str) {

        if (isLogTry || MyApp.DEBUG_ONLINE || MyApp.isDebug()) {
            Log.d("logs", str);
        }
    }

    /**
     * 获取单次时间输出
     *
     * @param str
     */
    public static void logSingleOut(String str) {

        if (isLogTry || MyApp.DEBUG_ONLINE || MyApp.isDebug()) {
            Log.d("logSingleOut", str);
        }
    }


    public static void logDyOut(String str) {

        if (isLogTry || MyApp.DEBUG_ONLINE || MyApp.isDebug()) {
            Log.d("logs", str);
        }
    }


    /**
     * 监视请求数据返回
     *
     * @param str
     */
    public static void logHttpOut(String str) {

        if (isLogTry || MyApp.DEBUG_ONLINE || MyApp.isDebug()) {
            // Empty or blank response strings are dropped even when logging is on.
            if (StringUtils.isNotBlank(str)) {
                Log.d("http", str);
            }
        }
    }


    public static void logOut(int l) {
        if (isLogTry || MyApp.DEBUG_ONLINE || MyApp.isDebug()) {
            // Concatenation with "" turns the int into the String that Log.d needs.
            Log.d("logs", "" + l);
        }
    }

    /**
     * 获取 时间间隔输出
     *
     * @param useTime
     * @param str
     */
    public static void logOutProcessUseTime(String useTime, String str) {

        // No gate here, so timing lines are always written.
        Log.d("logsSingleOut", "-->" + str + "------useTime------>" + useTime);
    }

}
