package com.image.clipimage;

/**
 * Holder kept by the preview screens for the photos they crop; the crop itself is done by
 * evrenor.ClipCoord, which reports through ExtractImageInfoListener.
 */
public class ExtractImageInfo<T> {

    public ExtractImageInfo() {
    }
}
