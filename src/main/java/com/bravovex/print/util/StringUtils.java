package com.bravovex.print.util;

/**
 * 字符串判断
 */
public class StringUtils {

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True for a path on this device (an absolute file path or a file:// or content:// URI), false
     * for a blank string or a server path.
     */
    public static boolean isLocalUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        String u = url.trim();
        return u.startsWith("/") || u.startsWith("file://") || u.startsWith("content://");
    }
}
