// Stand-in for the old Weibo SDK 3.x (com.sina.weibo.sdk), which is not served: no Weibo client
// and no Weibo server are reachable here; requests are not sent and end in error callbacks.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
