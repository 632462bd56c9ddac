/*
 * Decodes an image file into a Bitmap sized to fit the remaining heap. The constructor reads the
 * file's dimensions and rotation angle into imageInfo. getBitmap compares estimated pixel memory
 * against free heap and picks one of three decodes: full-size ARGB_8888, full-size RGB_565, or
 * down-sampled ARGB_8888, whose factor comes from getImageInfoLimit and getSampl. rotateImage
 * applies the stored angle to the decoded result.
 */
package com.bravovex.print.compress.compress_implement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bravovex.print.compress.compress_interface.CompressInterface;
import com.bravovex.print.compress.compress_model.ImageCreateLimit;
import com.bravovex.print.compress.compress_model.ImageInfo;
import com.bravovex.print.compress.compress_util.ImageMemroy;
import com.bravovex.print.compress.compress_util.MemroyInfo;

import evrenor.clip_interface.ImageViewOrientationUtil;

public class ComrpessImp implements CompressInterface {

    private ImageInfo imageInfo = null;
    private String path;

    public ComrpessImp(String path) {
        // A null path fails immediately; the header is read here so later methods can rely on
        // imageInfo.
        if (path == null) {
            throw new NullPointerException("Path must be non-empty");
        }
        this.path = path;
        imageInfo = getBitmapInfo();
    }

    @Override
    public Bitmap getBitmap() {
        System.gc();
        Bitmap bitmap;

        // Free heap is estimated as max − total + free. The full-size 32-bit estimate is tried
        // first, then the full-size RGB_565 estimate; only if both exceed it is the image sampled
        // down.
        if (getImageNeedMemory(1, imageInfo.w, imageInfo.h) <
                (MemroyInfo.getMaxMemory() - MemroyInfo.getTotalMemory() + MemroyInfo.getFreeMemory())) {

            //创建原图
            bitmap = loadImage(path, 1, Bitmap.Config.ARGB_8888);
        } else if (getImageNeedMemory(2, imageInfo.w, imageInfo.h) <
                (MemroyInfo.getMaxMemory() - MemroyInfo.getTotalMemory() + MemroyInfo.getFreeMemory())) {

            //创建原图
            bitmap = loadImage(path, 1, Bitmap.Config.RGB_565);

        } else {

            //获得空闲内存
            int totalFreeMemory = (int) (MemroyInfo.getMaxMemory() - MemroyInfo.getTotalMemory() + MemroyInfo.getFreeMemory());
            //获得内存容纳最大限
            ImageCreateLimit imageCreateLimit = getImageInfoLimit(getBitmapInfo().getW(), getBitmapInfo().getH(), totalFreeMemory);
            // getImageInfoLimit returns null when free memory is 1 or less, which is reported as
            // OutOfMemoryError without attempting a decode.
            if (imageCreateLimit == null) {
                throw new OutOfMemoryError("Not enough memory to decode image");
            }
            int scale = getSampl(getBitmapInfo().getW(), getBitmapInfo().getH(), imageCreateLimit);
            bitmap = loadImage(path, scale, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Sample size is the integer ratio of image size to allowed size, taking the larger of the
     * width and height ratios; if either ratio is 0 the result stays 1. Example: 4000×3000 against
     * a 2000×1500 limit gives ratios 2 and 2, so 2; against 2500×1500 it gives 1 and 2, so 2.
     */
    public int getSampl(int w, int h, ImageCreateLimit imageCreateLimit) {
        int windowHeight = imageCreateLimit.getH();
        int windowWidth = imageCreateLimit.getW();

        int scale = 1;
        int scaleWidth = w / windowWidth;
        int scaleHeight = h / windowHeight;

        if (scaleWidth > scaleHeight && scaleHeight >= 1) {
            scale = scaleWidth;
        }

        if (scaleWidth < scaleHeight && scaleWidth >= 1) {
            scale = scaleHeight;
        }

        if (scaleWidth == scaleHeight && scaleWidth >= 1) {
            scale = scaleWidth;
        }

        return scale;
    }

    private Bitmap loadImage(String path, int scale, Bitmap.Config config) throws OutOfMemoryError {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        opts.inJustDecodeBounds = false;
        // inSampleSize keeps every scale-th pixel in each dimension, so 2 decodes about a quarter
        // of the pixels. An OutOfMemoryError from decoding is rethrown with the same message.
        opts.inSampleSize = scale;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(e.getMessage());
        }
        return bitmap;
    }

    @Override
    public ImageInfo getBitmapInfo() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so only the
        // header is read. getBitmap calls this again on its fallback path, re-reading the file
        // each time.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.h = imageHeight;
        imageInfo.w = imageWidth;
        imageInfo.angle = ImageViewOrientationUtil.imageAngle(path);
        return imageInfo;
    }

    @Override
    public ImageCreateLimit getImageInfoLimit(int w, int h, int Memory) {
        float ZoomDivisor = 1;
        ImageCreateLimit imageCreateLimit = null;
        if (Memory - 1 > 0) {
            // Memory is treated as megabytes, less one, at 4 bytes per pixel; ZoomDivisor is that
            // pixel budget over the image's pixel count and scales both sides. Example: Memory 33
            // and a 4000×4000 image give 32·1048576/4 = 8388608 pixels, /16000000 ≈ 0.524, so the
            // limit is about 2097×2097.
            ZoomDivisor = (Memory - 1) * 1024 * 1024 / 4.0F / (w * h);
            imageCreateLimit = new ImageCreateLimit();
            imageCreateLimit.setZoomDivisor(ZoomDivisor);
            imageCreateLimit.setH((int) (h * ZoomDivisor));
            imageCreateLimit.setW((int) (w * ZoomDivisor));
        }
        return imageCreateLimit;

    }

    @Override
    public Bitmap rotateImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Uses the angle captured at construction; createBitmap returns a new bitmap with the
        // matrix applied and filtering on.
        matrix.setRotate(imageInfo.getAngle());
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        return newBitmap;
    }

    /**
     * @param type IMAGE_MEMROY_TYPE
     * @param w    IMAGE Width
     * @param h    IMAGE Height
     * @return memroy
     */
    @Override
    public int getImageNeedMemory(@ImageMemroy.IMAGE_MEMROY_TYPE int type, int w, int h) {
        if (imageInfo == null) {
            throw new NullPointerException("ImageInfo null");
        }
        // Type 1 uses the ARGB estimate, type 2 the RGB_565 estimate, and any other type yields 0.
        return type == 1 ? ImageMemroy.RGB_888_Memroy(w, h) : type == 2 ? ImageMemroy.RG_565_Memroy(w, h) : 0;
    }


}
