// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which is not served: no QQ
// client is installed here, so login and share end in the listener's onError.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** No one ever signs in without the client, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }
}
