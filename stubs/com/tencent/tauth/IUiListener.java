// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect), which is not served: no QQ
// client is installed here, so login and share end in the listener's onError.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
