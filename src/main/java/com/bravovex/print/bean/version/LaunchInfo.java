/*
 * Describes a launch screen: an image path, an action, a display duration, a skip flag, the app
 * versions it applies to, and a local cached image path. Duration and can_skip are kept as
 * strings, so callers parse them.
 */
package com.bravovex.print.bean.version;

import com.bravovex.print.util.http.HttpInterface;

import java.io.Serializable;
import java.util.List;

public class LaunchInfo implements Serializable {


    /**
     * img_url : /image/oppdefault.png
     * action : {"action_type":"4","action_text":"","action_id":"0","action_value":"0","action_url":""}
     * duration : 4000
     * can_skip : 1
     */
    /**
     * 启动画面图片
     */
    String img_url;
    /**
     * 启动图片操作事件
     */
    ActionInfo action;
    /**
     * 展示时间
     */
    String duration;
    /**
     * 是否可跳过
     */
    String can_skip;
    /**
     * 适用的App版本
     */
    List<String> enable_version;
    /**
     * 启动画面图片的本地缓存地址
     */
    String local_banner_img_path;

    /**
     * Returned as stored, without the prefix that getImg_url adds.
     */
    public String getLocal_banner_img_path() {
        return local_banner_img_path;
    }

    public void setLocal_banner_img_path(String local_banner_img_path) {
        this.local_banner_img_path = local_banner_img_path;
    }

    public List<String> getEnable_version() {
        return enable_version;
    }

    public void setEnable_version(List<String> enable_version) {
        this.enable_version = enable_version;
    }

    /**
     * Each call joins HttpInterface.getPicUri() with the stored relative path, so this getter does
     * not return what the setter stored. Example: "/image/a.png" becomes the base followed by
     * "/image/a.png". A null img_url is joined as the text "null".
     */
    public String getImg_url() {
        return HttpInterface.getPicUri() + img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public ActionInfo getAction() {
        return action;
    }

    public void setAction(ActionInfo action) {
        this.action = action;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCan_skip() {
        return can_skip;
    }

    public void setCan_skip(String can_skip) {
        this.can_skip = can_skip;
    }
}
