/*
 * Groups a GuideLink, an AppInfo and a LaunchInfo into one Serializable object. Java serialization
 * of it also needs each non-null nested value to be serializable; GuideLink and LaunchInfo
 * implement Serializable.
 */
package com.bravovex.print.bean.version;

import java.io.Serializable;

/**
 * 功能: 查询更新数据接口的返回结果class
 */
public class RpcPullAppInfo implements Serializable {

    GuideLink guide_link;
    AppInfo app_info;
    LaunchInfo launch_info;

    public GuideLink getGuide_link() {
        return guide_link;
    }

    public void setGuide_link(GuideLink guide_link) {
        this.guide_link = guide_link;
    }

    public AppInfo getApp_info() {
        return app_info;
    }

    public void setApp_info(AppInfo app_info) {
        this.app_info = app_info;
    }

    public LaunchInfo getLaunch_info() {
        return launch_info;
    }

    public void setLaunch_info(LaunchInfo launch_info) {
        this.launch_info = launch_info;
    }
}
