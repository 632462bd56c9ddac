package com.bravovex.print.compress.compress_model;

/**
 * Bounds and EXIF rotation of an image file, read without decoding its pixels.
 */
public class ImageInfo {
    public int w;
    public int h;
    public int angle;

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getAngle() {
        return angle;
    }
}
