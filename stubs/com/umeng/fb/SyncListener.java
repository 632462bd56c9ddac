// Stand-in for the old Umeng feedback SDK (com.umeng.fb), which is not served: there is no
// feedback server, so the conversation the user types is kept on the device (SharedPreferences)
// and shown again, its replies stay "not_sent", and no developer reply ever arrives.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onSendUserReply(List<Reply> replyList);

    void onReceiveDevReply(List<Reply> replyList);
}
