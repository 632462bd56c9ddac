// Stand-in for the old Weibo SDK 3.x (com.sina.weibo.sdk), which is not served: no Weibo client
// and no Weibo server are reachable here; requests are not sent and end in error callbacks.
package com.sina.weibo.sdk.api.share;

/** errCode 0 = success, 1 = cancelled, 2 = failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
