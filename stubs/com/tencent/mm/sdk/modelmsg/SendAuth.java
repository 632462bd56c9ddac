// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: no WeChat client is
// installed here, so nothing is sent and WeChat reports itself absent.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
