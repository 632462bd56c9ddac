// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.*), which is not served: there is no push
// service here. registerPush registers locally: it hands out one register id per process and
// answers "register" to the app's receiver as the SDK does. Alias calls send nothing. No message
// arrives unless a test's own call taps one (clickNotificationForTest).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = "standin-" + UUID.randomUUID();
        }
        Logger.log("registerPush: registered locally as " + regId);
        Intent intent = PushMessageReceiver.message(context);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, "register");
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList(regId)));
        context.sendBroadcast(intent);
    }

    /** The register id, null before registerPush. */
    public static String getRegId(Context context) {
        return regId;
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias: no push service here, ignored");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Logger.log("unsetAlias: no push service here, ignored");
    }

    /** No alias is ever set. */
    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>();
    }

    /** For tests only: the user taps a notification whose payload is content. */
    public static void clickNotificationForTest(Context context, String content) {
        Intent intent = PushMessageReceiver.message(context);
        intent.putExtra(PushMessageReceiver.EXTRA_CLICKED, content);
        context.sendBroadcast(intent);
    }
}
