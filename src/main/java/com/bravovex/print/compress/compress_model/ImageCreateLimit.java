package com.bravovex.print.compress.compress_model;

/**
 * The largest size an image may be decoded at within the free heap, and the factor it was scaled by.
 */
public class ImageCreateLimit {
    private float zoomDivisor;
    private int w;
    private int h;

    public float getZoomDivisor() {
        return zoomDivisor;
    }

    public void setZoomDivisor(float zoomDivisor) {
        this.zoomDivisor = zoomDivisor;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
