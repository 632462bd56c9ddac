// Stand-in for bither's NativeUtil (net.bither.util, JNI libjpeg), which is not served: a working
// replacement that writes the JPEG with Android's own Bitmap.compress instead of native code.
package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /**
     * Compresses the bitmap to a JPEG file at fileName with the given quality (0-100). optimize
     * (libjpeg's Huffman optimisation) has no Bitmap.compress equivalent and is ignored. On
     * failure the file may be missing, as callers check.
     */
    public static void compressFileBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            Log.e("NativeUtil", "compress failed: " + fileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
