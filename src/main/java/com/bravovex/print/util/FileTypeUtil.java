/*
 * Identifies an image format by its leading bytes. getFileType reads up to the first 12 bytes of
 * the file into a buffer, then checks each known signature in turn, each only when enough bytes
 * were read, and returns the first match.
 */
package com.bravovex.print.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 根据文件头判断图片类型
 */
public class FileTypeUtil {

    /**
     * "jpg", "png", "gif", "bmp" or "webp" from the file's leading bytes; null when the file can't
     * be read or its type is none of these.
     */
    public static String getFileType(String path) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        byte[] head = new byte[12];
        int read = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n;
            // A single read may return fewer bytes than asked, so the loop repeats until 12 bytes
            // are in or the stream ends.
            while (read < head.length && (n = in.read(head, read, head.length - read)) != -1) {
                read += n;
            }
        } catch (IOException e) {
            // A failure to open or read gives null, the same result as an unknown type.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Each test first checks read, so zero bytes left in the buffer past a short file's end
        // are never matched.
        if (read >= 3 && u(head[0]) == 0xFF && u(head[1]) == 0xD8 && u(head[2]) == 0xFF) {
            return "jpg";
        }
        if (read >= 8 && u(head[0]) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G'
                && head[4] == 0x0D && head[5] == 0x0A && head[6] == 0x1A && head[7] == 0x0A) {
            return "png";
        }
        if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return null;
    }

    private static int u(byte b) {
        // Masking gives the unsigned value, so a byte can equal constants above 0x7F instead of
        // reading as negative.
        return b & 0xFF;
    }
}
