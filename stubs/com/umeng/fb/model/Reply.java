// Stand-in for the old Umeng feedback SDK (com.umeng.fb), which is not served: there is no
// feedback server, so the conversation the user types is kept on the device (SharedPreferences)
// and shown again, its replies stay "not_sent", and no developer reply ever arrives.
package com.umeng.fb.model;

public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public String content;
    public String reply_id;
    public String type;
    public String status;
    public long created_at;

    public Reply(String content, String reply_id, String type, long created_at) {
        this.content = content;
        this.reply_id = reply_id;
        this.type = type;
        this.created_at = created_at;
        this.status = TYPE_DEV_REPLY.equals(type) ? STATUS_SENT : STATUS_NOT_SENT;
    }
}
