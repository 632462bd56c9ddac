/*
 * Keeps per-user string values as UTF-8 files for later reads. getCache and updateCache both turn
 * (uid, key, sub) into a path through fileOf, so the same three values always name the same file,
 * and each part is percent-encoded first. Read and write failures are printed and swallowed, and a
 * failed read gives "".
 */
package com.bravovex.print.util.datapersistence;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 按用户的键值文件缓存。Each value is one file, cache_data/<uid>/<key>[#<sub>], under the app's
 * private files directory; a write goes to a temporary file that then replaces the old one.
 */
public class TempCacheImpl {

    private static final String DIR = "cache_data";
    private final File root;

    public TempCacheImpl(Context context) {
        root = new File(context.getApplicationContext().getFilesDir(), DIR);
    }

    /** The stored value, or "" when there is none. */
    public String getCache(String uid, String key, String sub) {
        File file = fileOf(uid, key, sub);
        // A missing value and a stored empty string both read as "".
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /** Stores value (null is stored as ""), replacing what was there. */
    public void updateCache(String uid, String key, String sub, String value) {
        File file = fileOf(uid, key, sub);
        File dir = file.getParentFile();
        // If the user directory can't be created, the value is silently not stored.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write((value == null ? "" : value).getBytes("UTF-8"));
            out.flush();
            // Closing before the rename makes sure all bytes are in the temporary file when it
            // takes the real name; out is set to null so the finally block does not close it
            // twice.
            close(out);
            out = null;
            // When the direct rename fails, the old file is deleted and the rename is tried once
            // more.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            close(out);
        }
    }

    private File fileOf(String uid, String key, String sub) {
        String name = encode(key);
        // An empty sub is treated the same as none, so key alone and key with sub "" share one
        // file.
        if (sub != null && sub.length() > 0) {
            name = name + "#" + encode(sub);
        }
        return new File(new File(root, encode(uid)), name);
    }

    /** Keeps names to safe characters, so a key can't reach outside its user's directory. */
    private static String encode(String s) {
        try {
            // URLEncoder leaves only letters, digits, '.', '-', '*' and '_' unchanged; replacing
            // '.' and '*' as well turns "../a" into "%2E%2E%2Fa", which holds no separator or
            // dot-segment. A null string encodes like "".
            String e = URLEncoder.encode(s == null ? "" : s, "UTF-8");
            return e.replace("*", "%2A").replace(".", "%2E");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
