/*
 * Logs msg at debug level only while HLLog.isLogOn() is true; a null msg prints "null".
 */
package com.bravovex.print.util;

import android.util.Log;

/**
 * 调试日志，与 log 同一开关
 */
public class LogUtil {

    public static void gx(String tag, String msg) {
        if (HLLog.isLogOn()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
