package com.bravovex.print.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bravovex.print.compress.compress_implement.ComrpessImp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片尺寸判断、压缩与格式转换
 */
public class ImageUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** The EXIF rotation in degrees (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        return BitmapUtil.readPictureDegree(path);
    }

    /**
     * True when the photo is smaller than the product's minimum size limit ("{w,h}"), compared
     * side for side whichever way round the photo is held. An unreadable limit or photo gives false.
     */
    public static boolean showPhotoSizeTip(String limitSize, String path) {
        int[] limit = parseLimit(limitSize);
        if (limit == null || path == null) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return false;
        }
        int photoShort = Math.min(opts.outWidth, opts.outHeight);
        int photoLong = Math.max(opts.outWidth, opts.outHeight);
        int limitShort = Math.min(limit[0], limit[1]);
        int limitLong = Math.max(limit[0], limit[1]);
        return photoShort < limitShort || photoLong < limitLong;
    }

    /** "{700,1000}" gives "700x1000"; anything unreadable is returned as it is. */
    public static String limitSize2String(String limitSize) {
        int[] limit = parseLimit(limitSize);
        if (limit == null) {
            return limitSize;
        }
        return limit[0] + "x" + limit[1];
    }

    private static int[] parseLimit(String limitSize) {
        if (StringUtils.isBlank(limitSize)) {
            return null;
        }
        Matcher m = NUMBER.matcher(limitSize);
        int[] wh = new int[2];
        for (int i = 0; i < 2; i++) {
            if (!m.find()) {
                return null;
            }
            try {
                wh[i] = Integer.parseInt(m.group());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return wh;
    }

    /**
     * Decodes the image with its longer side at most maxSide px, keeping its proportions and its
     * stored orientation. Null when it can't be decoded.
     */
    public static Bitmap compressByMaxSide(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        Bitmap bitmap = decodeSampled(path, longSide, maxSide);
        if (bitmap == null) {
            return null;
        }
        return scaleTo(bitmap, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()), 0);
    }

    /**
     * Decodes the image with its shorter side at most narrowSide px and turned upright by its
     * EXIF rotation, for cropping. Null when it can't be decoded.
     */
    public static Bitmap getCompressByNarrowSideBitmap(String path, int narrowSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int shortSide = Math.min(opts.outWidth, opts.outHeight);
        Bitmap bitmap = decodeSampled(path, shortSide, narrowSide);
        if (bitmap == null) {
            return null;
        }
        return scaleTo(bitmap, (float) narrowSide / Math.min(bitmap.getWidth(), bitmap.getHeight()),
                readPictureDegree(path));
    }

    /**
     * Re-encodes any decodable image as a JPEG at dst, decoded as large as the heap allows. True
     * when the JPEG was written.
     */
    public static boolean coverPhoto2Jpeg(String src, String dst) {
        Bitmap bitmap;
        try {
            bitmap = new ComrpessImp(src).getBitmap();
        } catch (OutOfMemoryError e) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        boolean ok = AppUtil.saveBitmap(dst, bitmap);
        bitmap.recycle();
        return ok;
    }

    /** Decodes with the largest power-of-two sample size that keeps side at least target. */
    private static Bitmap decodeSampled(String path, int side, int target) {
        int sample = 1;
        while (target > 0 && side / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Scales down by scale (never up) and rotates by degree; the source is recycled if replaced. */
    private static Bitmap scaleTo(Bitmap bitmap, float scale, int degree) {
        if (scale >= 1f && degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
