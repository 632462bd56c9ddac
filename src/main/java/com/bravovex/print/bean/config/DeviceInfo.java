/*
 * Caches device details (id, OS version, version code, phone model and MAC address) in a private
 * SharedPreferences file and in fields. The constructor loads each cached value, or an empty
 * string when none is stored, and needs MyApp.mContext to be set. Each getter fills an empty value
 * on first use from HttpInterface or TelePhoneInfoUtil and writes it back through saveValue. The
 * id and MAC address come from HttpInterface and are persisted only once PrivacyManager reports
 * consent. Before that, PrivacyManager's own values are returned but never saved.
 */
package com.bravovex.print.bean.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.TelePhoneInfoUtil;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 存入缓存*
     */
    private final String MY_DEVICE_ID = "my_device_id";
    private final String MY_OS_VERSION = "my_os_version";
    private final String MY_OS_VERSION_CODE = "my_os_version_code";
    private final String MY_PHOTO_TYPE = "my_photo_type";
    private final String MY_MAC_ADDRESS = "my_mac_address";
    private final String MY_FILE_NAME = "my_dev_info";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String id;// 设备id
    private String os_version;// 系统版本
    private String os_version_code;// 系统版本号
    private String photo_type;// 手机型号
    private String mac_address;// mac 地址


    /**
     * Opens the preferences file and one editor on the first save and reuses both afterwards. The
     * commit writes synchronously on the calling thread.
     */
    private void saveValue(String key, String value) {
        if (sp == null) {
            sp = MyApp.mContext.getSharedPreferences(MY_FILE_NAME, Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
        editor.putString(key, value);
        editor.commit();
    }

    public DeviceInfo() {
        // This local sp hides the field, so the field stays null until the first saveValue call
        // opens the file again.
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(MY_FILE_NAME, Context.MODE_PRIVATE);
        id = sp.getString(MY_DEVICE_ID, "");
        os_version = sp.getString(MY_OS_VERSION, "");
        os_version_code = sp.getString(MY_OS_VERSION_CODE, "");
        photo_type = sp.getString(MY_PHOTO_TYPE, "");
        mac_address = sp.getString(MY_MAC_ADDRESS, "");
    }

    public String getId() {
        // Only an empty value triggers a lookup, so a non-empty id, cached or fetched, is returned
        // unchanged for the rest of this instance.
        if (TextUtils.isEmpty(id)) {
            if (PrivacyManager.isPrivacyAgreed()) {
                id = HttpInterface.getDeviceId();
                saveValue(MY_DEVICE_ID, id);
            } else {
                // This value is kept in memory only. A later instance, or this one if the value is
                // empty, looks it up again and can persist the real id after consent.
                id = PrivacyManager.getDeviceId();
            }
        }
        return id;
    }

    public String getOs_version() {
        // The value is fetched once and stored, so later instances read it from preferences and
        // skip HttpInterface.
        if (TextUtils.isEmpty(os_version)) {
            os_version = HttpInterface.getOsVersion();
            saveValue(MY_OS_VERSION, os_version);
        }
        return os_version;
    }

    public String getOs_version_code() {
        if (TextUtils.isEmpty(os_version_code)) {
            os_version_code = HttpInterface.getOsVersionCode();
            saveValue(MY_OS_VERSION_CODE, os_version_code);
        }
        return os_version_code;
    }

    public String getPhoto_type() {
        if (TextUtils.isEmpty(photo_type)) {
            photo_type = TelePhoneInfoUtil.getPhoneType();
            saveValue(MY_PHOTO_TYPE, photo_type);
        }
        return photo_type;
    }

    public String getMac_address() {
        if (TextUtils.isEmpty(mac_address)) {
            // Same consent rule as getId: the value is persisted only after agreement, and
            // otherwise PrivacyManager's value is used without saving.
            if (PrivacyManager.isPrivacyAgreed()) {
                mac_address = HttpInterface.getMacAddress();
                saveValue(MY_MAC_ADDRESS, mac_address);
            } else {
                mac_address = PrivacyManager.getMacAddress();
            }
        }
        return mac_address;
    }
}
