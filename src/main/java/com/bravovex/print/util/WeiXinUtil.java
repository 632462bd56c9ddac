package com.bravovex.print.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图数据
 */
public class WeiXinUtil {

    /** WeChat rejects a thumbnail of more than 32 KB. */
    public static final int THUMB_DATA_LIMIT = 32 * 1024;

    /**
     * A small thumbnail as JPEG bytes; the same encoding as BitmapUtil.bmpToByteArray.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        return BitmapUtil.bmpToByteArray(bmp, needRecycle);
    }

    /**
     * A screen-sized thumbnail as JPEG bytes within THUMB_DATA_LIMIT: the quality is lowered
     * first, then the picture is halved until it fits. A null bitmap gives an empty array.
     */
    public static byte[] bmpToByteArray(Context context, Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap current = bmp;
        while (true) {
            int quality = 90;
            do {
                output.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, output);
                quality -= 10;
            } while (output.size() > THUMB_DATA_LIMIT && quality >= 30);
            if (output.size() <= THUMB_DATA_LIMIT || current.getWidth() < 4 || current.getHeight() < 4) {
                break;
            }
            Bitmap half = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
            if (current != bmp) {
                current.recycle();
            }
            current = half;
        }
        if (current != bmp) {
            current.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
