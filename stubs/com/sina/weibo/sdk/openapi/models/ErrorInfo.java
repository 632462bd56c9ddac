// Stand-in for the old Weibo SDK 3.x (com.sina.weibo.sdk), which is not served: no Weibo client
// and no Weibo server are reachable here; requests are not sent and end in error callbacks.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    /** Parses the error JSON; text that is not JSON becomes the error message. */
    public static ErrorInfo parse(String jsonString) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject o = new JSONObject(jsonString);
            info.error = o.optString("error");
            info.error_code = o.optString("error_code");
            info.request = o.optString("request");
        } catch (Exception e) {
            info.error = jsonString;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
