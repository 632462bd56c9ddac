package com.bravovex.print.util;

import android.os.Looper;
import android.util.Log;

import com.bravovex.print.base.MyApp;

/**
 * 日志输出，开关与 log 相同
 */
public class HLLog {

    static boolean isLogOn() {
        // MyApp.isDebug needs the Application instance, so it is asked only once that exists.
        return log.isLogTry || MyApp.DEBUG_ONLINE || (MyApp.Instance() != null && MyApp.isDebug());
    }

    public static void v(String tag, String msg) {
        if (isLogOn()) Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isLogOn()) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isLogOn()) Log.e(tag, String.valueOf(msg));
    }

    public static void gx(String tag, String msg) {
        if (isLogOn()) Log.d(tag, String.valueOf(msg));
    }

    public static void e(Class<?> cls, String msg) {
        e(cls.getSimpleName(), msg);
    }

    public static void d(Class<?> cls, String msg) {
        if (isLogOn()) Log.d(cls.getSimpleName(), String.valueOf(msg));
    }

    /**
     * Logs on which thread the named step runs, and returns whether it is the main thread.
     */
    public static boolean isInMainThread(Class<?> cls, String where) {
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        d(cls, where + (main ? " runs on the main thread" : " runs on thread " + Thread.currentThread().getName()));
        return main;
    }
}
