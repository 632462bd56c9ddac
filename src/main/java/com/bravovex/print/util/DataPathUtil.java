package com.bravovex.print.util;

import com.bravovex.print.base.MyApp;

import java.io.File;

/**
 * 下载文件的存放路径
 */
public class DataPathUtil {

    /**
     * Where the APK at this URL is downloaded to: "apk/" under the app root, named after the last
     * path segment of the URL. Null for a blank URL.
     */
    public static String getApkFilePath(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        String name = url.trim();
        int cut = name.indexOf('?');
        if (cut >= 0) name = name.substring(0, cut);
        cut = name.indexOf('#');
        if (cut >= 0) name = name.substring(0, cut);
        name = name.substring(name.lastIndexOf('/') + 1);
        if (StringUtils.isBlank(name)) {
            name = "update";
        }
        if (!name.toLowerCase().endsWith(".apk")) {
            name = name + ".apk";
        }
        File dir = new File(AppUtil.getRootPath(MyApp.mContext) + "apk/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
