/*
 * Callbacks that turn push events into app actions; in MiPushCallBack only processOpenMessage does
 * any work.
 */
package com.bravovex.print.push;

import android.content.Context;
import android.os.Bundle;

public interface PushCallBack {
    void processReceive(Context context);
    void processOpenMessage(Context context, Bundle bundle);
    void processCustomMessage(Context context, Bundle bundle);
}
