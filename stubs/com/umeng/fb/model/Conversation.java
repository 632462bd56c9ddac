// Stand-in for the old Umeng feedback SDK (com.umeng.fb), which is not served: there is no
// feedback server, so the conversation the user types is kept on the device (SharedPreferences)
// and shown again, its replies stay "not_sent", and no developer reply ever arrives.
package com.umeng.fb.model;

import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Conversation {
    private static final String KEY = "conversation_";

    private final SharedPreferences prefs;
    private final String id;
    private final List<Reply> replies = new ArrayList<Reply>();

    private Conversation(SharedPreferences prefs, String id) {
        this.prefs = prefs;
        this.id = id;
    }

    /** Reads the stored conversation; null when it is absent and create is false. */
    public static Conversation load(SharedPreferences prefs, String id, boolean create) {
        String json = prefs.getString(KEY + id, null);
        if (json == null && !create) {
            return null;
        }
        Conversation c = new Conversation(prefs, id);
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    Reply r = new Reply(o.optString("content"), o.optString("reply_id"),
                            o.optString("type"), o.optLong("created_at"));
                    r.status = o.optString("status", r.status);
                    c.replies.add(r);
                }
            } catch (JSONException e) {
                c.replies.clear();
            }
        }
        return c;
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    /** Adds the user's text to the conversation and stores it on the device. */
    public void addUserReply(String content) {
        replies.add(new Reply(content, UUID.randomUUID().toString(), Reply.TYPE_USER_REPLY,
                System.currentTimeMillis()));
        save();
    }

    /**
     * There is no server: nothing is sent and no developer reply comes back, so both callbacks
     * get an empty list, at once and on the caller's thread.
     */
    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onSendUserReply(Collections.<Reply>emptyList());
            listener.onReceiveDevReply(Collections.<Reply>emptyList());
        }
    }

    private void save() {
        JSONArray a = new JSONArray();
        try {
            for (Reply r : replies) {
                a.put(new JSONObject().put("content", r.content).put("reply_id", r.reply_id)
                        .put("type", r.type).put("status", r.status).put("created_at", r.created_at));
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(KEY + id, a.toString()).apply();
    }
}
