// Stand-in for the old Weibo SDK 3.x (com.sina.weibo.sdk), which is not served: no Weibo client
// and no Weibo server are reachable here; requests are not sent and end in error callbacks.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;
    public String name;
    public String profile_image_url;

    /** null when the text is not a user JSON object. */
    public static User parse(String jsonString) {
        try {
            JSONObject o = new JSONObject(jsonString);
            User u = new User();
            u.id = o.optString("idstr", o.optString("id"));
            u.screen_name = o.optString("screen_name");
            u.name = o.optString("name");
            u.profile_image_url = o.optString("profile_image_url");
            return u;
        } catch (Exception e) {
            return null;
        }
    }
}
