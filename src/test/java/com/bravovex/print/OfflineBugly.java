package com.bravovex.print;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: the served Bugly library reports to its own servers on the internet, which this
 * machine must not call; on the host its start is recorded here instead (robolectric.properties).
 */
@Implements(CrashReport.class)
public class OfflineBugly {
    public static boolean started;

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean debug) {
    }

    @Implementation
    protected static void startCrashReport() {
        started = true;
    }
}
