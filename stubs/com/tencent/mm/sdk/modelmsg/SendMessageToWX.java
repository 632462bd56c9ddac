// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: no WeChat client is
// installed here, so nothing is sent and WeChat reports itself absent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
