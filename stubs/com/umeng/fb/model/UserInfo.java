// Stand-in for the old Umeng feedback SDK (com.umeng.fb), which is not served: there is no
// feedback server, so the conversation the user types is kept on the device (SharedPreferences)
// and shown again, its replies stay "not_sent", and no developer reply ever arrives.
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserInfo {
    private static final String KEY = "user_info";

    private Map<String, String> contact;
    private Map<String, String> remark;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }

    public Map<String, String> getRemark() {
        return remark;
    }

    public void setRemark(Map<String, String> remark) {
        this.remark = remark;
    }

    /** The stored user info, or null when none was set. */
    public static UserInfo load(SharedPreferences prefs) {
        String json = prefs.getString(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            UserInfo info = new UserInfo();
            info.contact = toMap(o.optJSONObject("contact"));
            info.remark = toMap(o.optJSONObject("remark"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(SharedPreferences prefs, UserInfo info) {
        if (info == null) {
            prefs.edit().remove(KEY).apply();
            return;
        }
        JSONObject o = new JSONObject();
        try {
            if (info.contact != null) {
                o.put("contact", new JSONObject(info.contact));
            }
            if (info.remark != null) {
                o.put("remark", new JSONObject(info.remark));
            }
        } catch (Exception e) {
            return;
        }
        prefs.edit().putString(KEY, o.toString()).apply();
    }

    private static Map<String, String> toMap(JSONObject o) {
        if (o == null) {
            return null;
        }
        Map<String, String> m = new HashMap<String, String>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, o.optString(k));
        }
        return m;
    }
}
