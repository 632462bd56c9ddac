/*
 * Glide bitmap transformation that rotates each decoded image by an angle fixed at construction
 * and returns a new rotated bitmap; getId makes Glide cache each angle separately.
 */
package com.image.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that turns the image by a fixed number of degrees.
 */
public class RotateTransformation extends BitmapTransformation {

    private int degrees;

    public RotateTransformation(Context context, int degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Any multiple of 360, including 0 and -360, leaves the picture as it is, so the input
        // bitmap is returned without making a copy.
        if (degrees % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // Glide's cache key: one entry per angle.
        return "com.image.clipimage.RotateTransformation" + degrees;
    }
}
