/*
 * Builds every server URL from three base addresses held in static fields, and gathers the app and
 * device details sent with requests. init() must run once MyApp.mContext exists and before any
 * endpoint is built; until then the bases are "", and getDomainInfo() gives only
 * "/api/getDomainInfo". Each base passes through trimSlash, so the API segment never doubles a
 * slash, while the image base keeps exactly one trailing slash. Endpoint getters read the fields
 * at call time, so a later setter call redirects every request that follows.
 */
package com.bravovex.print.util.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Server addresses and device identity. The host comes from R.string.server_host; the domains
 * saved from getDomainInfo ("init_domain", "upload_domain", "download_domain", "spread_service")
 * take over in init() and through the setters. Every endpoint is host + "/api/" + member name.
 */
public class HttpInterface {

    private static final String API = "/api/";

    /**
     * Stored without a trailing slash; every api() URL starts with it.
     */
    private static String BACKEND_HOST_URL = "";
    /**
     * Used only by the three picture endpoints, so uploads can go to a host other than the one for
     * all other calls.
     */
    private static String BACKEND_UPLOAD_URL = "";

    /** Image host prefix (ends with "/"), followed by a relative image path. */
    public static String BACKEND_DOWNLOAD_IMAGE = "";

    /** Address of the RPC config service; blank until getDomainInfo or the saved list gives one. */
    public static String RPC_SPREAD_SERVICE = "";

    /**
     * Each base takes the saved domain when it is not blank, and R.string.server_host otherwise.
     * spread_service holds a JSON array of strings and only its first element is used, e.g.
     * ["a","b"] gives "a". An empty array, a blank value or unparsable JSON leaves
     * RPC_SPREAD_SERVICE as it was.
     */
    public static void init() {
        Context context = MyApp.mContext;
        String host = context.getString(R.string.server_host);
        setBackendHostUrl(pick(HiSharePreference.getString("init_domain", ""), host));
        setBackendUploadUrl(pick(HiSharePreference.getString("upload_domain", ""), host));
        setBackendDownloadImage(pick(HiSharePreference.getString("download_domain", ""), host));
        String spread = HiSharePreference.getString("spread_service", "");
        if (StringUtils.isNotBlank(spread)) {
            try {
                List<String> list = new Gson().fromJson(spread, new TypeToken<List<String>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    RPC_SPREAD_SERVICE = list.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String pick(String saved, String def) {
        return StringUtils.isBlank(saved) ? def : saved;
    }

    /**
     * Strips surrounding whitespace and every trailing slash: " host// " becomes "host".
     */
    private static String trimSlash(String url) {
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static void setBackendHostUrl(String url) {
        BACKEND_HOST_URL = trimSlash(url);
    }

    public static void setBackendUploadUrl(String url) {
        BACKEND_UPLOAD_URL = trimSlash(url);
    }

    public static void setBackendDownloadImage(String url) {
        // Always ends in exactly one slash: "img" and "img//" both give "img/".
        BACKEND_DOWNLOAD_IMAGE = trimSlash(url) + "/";
    }

    /**
     * For example, a base of "host" and the name "getMyCoupon" give "host/api/getMyCoupon".
     */
    private static String api(String name) {
        return BACKEND_HOST_URL + API + name;
    }

    private static String uploadApi(String name) {
        return BACKEND_UPLOAD_URL + API + name;
    }

    /** Prefix for relative avatar and image paths. */
    public static String getPicUri() {
        return BACKEND_DOWNLOAD_IMAGE;
    }

    // ---- endpoints ----

    public static String getDomainInfo() {
        return api("getDomainInfo");
    }

    public static String getHIRegister() {
        return api("getHIRegister");
    }

    public static String updateProfile() {
        return api("updateProfile");
    }

    public static String getMyCoupon() {
        return api("getMyCoupon");
    }

    public static String getAddressList() {
        return api("getAddressList");
    }

    public static String addAddress() {
        return api("addAddress");
    }

    public static String editAddress() {
        return api("editAddress");
    }

    public static String deleteAddress() {
        return api("deleteAddress");
    }

    public static String getCityConfig() {
        return api("getCityConfig");
    }

    public static String getShareInfo() {
        return api("getShareInfo");
    }

    public static String getCreateOrder() {
        return api("getCreateOrder");
    }

    public static String getAlipayUrl() {
        return api("getAlipayUrl");
    }

    public static String getWxPayUrl() {
        return api("getWxPayUrl");
    }

    public static String getOrderPayResult() {
        return api("getOrderPayResult");
    }

    public static String getRecordPlatfromIdUrl() {
        return api("getRecordPlatfromIdUrl");
    }

    public static String getCategoryUrl() {
        return api("getCategoryUrl");
    }

    public static String getProductsUrl() {
        return api("getProductsUrl");
    }

    public static String getProductsDetailUrl() {
        return api("getProductsDetailUrl");
    }

    public static String getTotalAmountUrl() {
        return api("getTotalAmountUrl");
    }

    public static String getOrderListUrl() {
        return api("getOrderListUrl");
    }

    public static String getOrderDetailUrl() {
        return api("getOrderDetailUrl");
    }

    public static String getDeleteOrder() {
        return api("getDeleteOrder");
    }

    /**
     * The three picture steps go to the upload base; every other endpoint uses the host base.
     */
    public static String getPictureSign() {
        return uploadApi("getPictureSign");
    }

    public static String getUploadPicture() {
        return uploadApi("getUploadPicture");
    }

    public static String getPictureCommit() {
        return uploadApi("getPictureCommit");
    }

    /** H5 page of the VIP / free coupon offer. */
    public static String getWebUrl() {
        return api("getWebUrl");
    }

    /** H5 customer-service page. */
    public static String getFeedBackH5() {
        return api("getFeedBackH5");
    }

    // ---- app and device identity ----

    private static PackageInfo packageInfo() {
        // A failed package lookup gives null; the version getters then fall back to "0" and "".
        try {
            Context context = MyApp.mContext;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The versionCode as a string. */
    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /** The versionName (shown as "v" + name). */
    public static String getAppName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Distribution channel from the manifest meta-data "UMENG_CHANNEL", "" when absent. */
    public static String getChannel() {
        try {
            Context context = MyApp.mContext;
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                // Any value type is accepted and turned into text with toString(), so a numeric
                // channel comes back as its digits.
                Object channel = ai.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId() {
        // A null ANDROID_ID becomes "", so callers never receive null.
        String id = Settings.Secure.getString(MyApp.mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersionCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 (in any case) is read; all others are skipped, and a
            // device with no wlan0 gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints its unsigned value as two lower-case hex digits, so -1
                    // gives "ff" and 10 gives "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Device description sent as device_info: model, OS and app version. */
    public static String getDeviceInfo() {
        // The fields are joined with ';' as "<manufacturer> <model>;Android <release>;<sdk
        // level>;<versionName>;<channel>"; an unknown versionName or channel leaves its field
        // empty.
        return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + getOsVersion() + ";"
                + getOsVersionCode() + ";" + getAppName() + ";" + getChannel();
    }
}
