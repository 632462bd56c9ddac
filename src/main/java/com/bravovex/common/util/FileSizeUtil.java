/*
 * Measures a file or a whole directory tree in bytes and formats a byte count with binary
 * (1024-based) units.
 */
package com.bravovex.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;

/**
 * 文件大小
 */
public class FileSizeUtil {

    /** The size in bytes; a directory counts the files under it. */
    public static long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            // listFiles returns null when the directory can't be read, which then counts as 0
            // bytes.
            if (children != null) {
                for (File child : children) {
                    // Recursion sums the file lengths; a child removed during the walk makes the
                    // call throw FileNotFoundException.
                    size += getFileSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /** Bytes as "512B", "1.50KB", "2.25MB" or "1.00GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Example: 1536 bytes is under 1024 * 1024, so 1536 / 1024.0 = 1.5 formats as
            // "1.50KB".
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
