/*
 * Contract for decoding an image within memory limits: header info, a memory estimate per pixel
 * format, a size limit for available memory, the decoded bitmap and its rotation.
 */
package com.bravovex.print.compress.compress_interface;

import android.graphics.Bitmap;

import com.bravovex.print.compress.compress_model.ImageCreateLimit;
import com.bravovex.print.compress.compress_model.ImageInfo;
import com.bravovex.print.compress.compress_util.ImageMemroy;

public interface CompressInterface {
    Bitmap getBitmap();

    ImageInfo getBitmapInfo();

    ImageCreateLimit getImageInfoLimit(int w, int h, int Memory);

    Bitmap rotateImage(Bitmap bitmap);

    int getImageNeedMemory(@ImageMemroy.IMAGE_MEMROY_TYPE int type, int w, int h);
}
