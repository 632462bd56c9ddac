/*
 * Reports whether this app's main process is currently marked foreground, by walking the list of
 * running app processes.
 */
package com.bravovex.print.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 判断应用是否在前台
 */
public class UsOnForeGround {

    public static boolean isApplicationForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No activity service or no process list counts as not in the foreground.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly like the package counts, so a secondary process such as
            // pkg:remote is ignored even when it is in the foreground.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
}
