// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.*), which is not served: there is no push
// service here, so registration and alias calls send nothing and no message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush: no push service here, not registered");
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias: not registered, ignored");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Logger.log("unsetAlias: not registered, ignored");
    }

    /** Never registered, so no alias is set. */
    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>();
    }
}
