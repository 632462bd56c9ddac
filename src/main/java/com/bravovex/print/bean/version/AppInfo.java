package com.bravovex.print.bean.version;

import java.io.Serializable;

/**
 * Latest app version from the config service: code (versionCode), type (0 none, 1 normal, 2 forced), version name, desc and the APK url.
 */
public class AppInfo implements Serializable {

    private String version;
    private String code;
    private int type;
    private String desc;
    private String app_url;

    public String getVersion() {
        return version;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getApp_url() {
        return app_url;
    }
}
