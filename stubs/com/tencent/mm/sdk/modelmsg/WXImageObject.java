// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: no WeChat client is
// installed here, so nothing is sent and WeChat reports itself absent.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
