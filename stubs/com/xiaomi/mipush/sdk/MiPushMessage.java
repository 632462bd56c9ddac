// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.*), which is not served: there is no push
// service here (see MiPushClient for what the stand-in does instead).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "content={" + content + "}";
    }
}
