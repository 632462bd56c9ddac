// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: no WeChat client is
// installed here, so nothing is sent and WeChat reports itself absent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed client, 0 when there is none. */
    int getWXAppSupportAPI();

    /** true only when the request was handed to the client. */
    boolean sendReq(BaseReq req);
}
