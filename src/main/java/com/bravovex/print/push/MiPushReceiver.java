/*
 * Receives Xiaomi push SDK callbacks. onCommandResult logs the outcome of each SDK command, and a
 * successful "register" posts the new registration id, with MyApp.USERID, to the server. A clicked
 * notification has its content wrapped in a Bundle under "message" and passed to
 * MiPushCallBack.processOpenMessage, which opens the matching screen. Arrival and pass-through
 * messages are logged and left to the base receiver.
 */
package com.bravovex.print.push;

import android.content.Context;
import android.os.Bundle;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {

    private String TAG = "MiPushReceiver";
    private PushCallBack pushCallBack;
    /**
     * The SDK creates this receiver with the no-arg constructor, so each instance builds its own
     * callback here.
     */
    public MiPushReceiver() {
        pushCallBack = new MiPushCallBack();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.gx(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first and second command arguments are read with bounds checks and are null when
        // absent.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = "";
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded; a successful register then reports
            // the id in its first argument to the server.
            if (message.getResultCode() == 0L) {
                log = "注册成功";
                String mRegID = arguments.get(0);
                LogUtil.gx(TAG, "MESSAGE_PUSH_REGID : " + mRegID);
                sendRegIdToServe(mRegID);
            } else {
                log = "注册失败";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "设置别名成功";
            } else {
                log = "设置别名失败";
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "注销别名成功";
            } else {
                log = "注销别名失败";
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "Subscribe topic 成功";
            } else {
                log = "Subscribe topic 失败";
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "unSubscribe topic 成功";
            } else {
                log = "unSubscribe topic 失败";
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "Set accept time success";
            } else {
                log = "Set accept time failed";
            }
        } else {
            // Unrecognised commands log the SDK's reason text instead of a fixed message.
            log = message.getReason();
        }
        LogUtil.gx(TAG, "onCommandResult is called. log--->" + log);

    }

    /**
     * Posts login_uid and regid to the platform-id endpoint using the pre-login request path;
     * errors and the reply are not acted on.
     */
    private void sendRegIdToServe(String mRegID) {
        Map<String, String> params = new HashMap<>();
        params.put("login_uid", MyApp.USERID);
        params.put("regid", mRegID);
        OkHttpClientManager.postAsynBeforeLogin("push", HttpInterface.getRecordPlatfromIdUrl(), params,
                new OkHttpClientManager.ResultCallback<BaseResult<Map<String, String>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(BaseResult<Map<String, String>> response) {
                        if (response.getC() == 200) {
                        }

                    }
                });
    }

    @Override
    public void onReceivePassThroughMessage(Context arg0, MiPushMessage arg1) {

        super.onReceivePassThroughMessage(arg0, arg1);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.gx(TAG, "onNotificationMessageArrived : " + message.toString());
        super.onNotificationMessageArrived(context, message);
    }

    private void initNotifi(Context context, String title, String description) {
    }
 
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.gx(TAG, "onNotificationMessageClicked : " + message.toString());
        LogUtil.gx(TAG, "thread : " + Thread.currentThread());
        LogUtil.gx(TAG, "message : content:" + message.getContent());
        Bundle bundle = new Bundle();
        // The content goes under "message", the key processOpenMessage reads before parsing it as
        // JSON.
        bundle.putString("message", message.getContent());
        pushCallBack.processOpenMessage(context, bundle);
    }
}
