// Stand-in for the old Umeng feedback SDK (com.umeng.fb), which is not served: there is no
// feedback server, so the conversation the user types is kept on the device (SharedPreferences)
// and shown again, its replies stay "not_sent", and no developer reply ever arrives.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    static final String PREFS = "umeng_fb_standin";
    private static final String DEFAULT_ID = "default";

    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored conversation with that id, or null when there is none. */
    public Conversation getConversationById(String id) {
        return Conversation.load(prefs, id, false);
    }

    public Conversation getDefaultConversation() {
        return Conversation.load(prefs, DEFAULT_ID, true);
    }

    public UserInfo getUserInfo() {
        return UserInfo.load(prefs);
    }

    public void setUserInfo(UserInfo info) {
        UserInfo.save(prefs, info);
    }

    /** Would send the user info to the server; there is none, so false. */
    public boolean updateUserInfo() {
        return false;
    }

    public void openFeedbackPush() {
    }
}
