// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback), which is not served:
// there is no feedback server, so no developer reply exists and the unread count is always 0.
package com.alibaba.sdk.android.feedback.util;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
