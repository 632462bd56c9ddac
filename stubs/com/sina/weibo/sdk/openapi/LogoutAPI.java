// Stand-in for the old Weibo SDK 3.x (com.sina.weibo.sdk), which is not served: no Weibo client
// and no Weibo server are reachable here; requests are not sent and end in error callbacks.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutAPI {

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void logout(RequestListener listener) {
        unreachable("/2/account/end_session.json", listener);
    }

    /** Reports the Weibo server as unreachable, with the error JSON the API uses. */
    static void unreachable(String request, RequestListener listener) {
        if (listener == null) {
            return;
        }
        String msg;
        try {
            msg = new JSONObject().put("error", "Weibo server is not reachable")
                    .put("error_code", "-1").put("request", request).toString();
        } catch (JSONException e) {
            msg = "Weibo server is not reachable";
        }
        listener.onWeiboException(new WeiboException(msg));
    }
}
