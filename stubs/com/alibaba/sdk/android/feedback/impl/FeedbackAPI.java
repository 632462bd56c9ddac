// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback), which is not served:
// there is no feedback server, so no developer reply exists and the unread count is always 0.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

public class FeedbackAPI {

    /** Answers at once, on the caller's thread, with an unread count of 0. */
    public static void getFeedbackUnreadCount(Context context, String userNick, IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
