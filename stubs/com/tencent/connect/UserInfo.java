// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which is not served: no QQ
// client is installed here, so login and share end in the listener's onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** There is never a signed-in session here, so the listener gets an error. */
    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "not logged in to QQ", null));
        }
    }
}
