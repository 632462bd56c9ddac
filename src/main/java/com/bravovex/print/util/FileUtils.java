package com.bravovex.print.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** True when the path names an existing file. */
    public static boolean fileIsExists(String path) {
        if (StringUtils.isBlank(path)) {
            return false;
        }
        return new File(path).isFile();
    }

    /** The SHA-1 of the file's bytes as 40 lower-case hex digits. */
    public static String sha1File(String path) throws Exception {
        return com.bravovex.common.util.FileUtils.sha1File(path);
    }
}
