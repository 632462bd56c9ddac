package com.bravovex.print.compress.compress_util;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Memory a decoded bitmap needs, in MB (the unit of MemroyInfo), rounded up.
 */
public class ImageMemroy {

    public static final int TYPE_RGB_888 = 1;
    public static final int TYPE_RGB_565 = 2;

    @IntDef({TYPE_RGB_888, TYPE_RGB_565})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IMAGE_MEMROY_TYPE {
    }

    /** ARGB_8888: 4 bytes a pixel. */
    public static int RGB_888_Memroy(int w, int h) {
        return toMb((long) w * h * 4);
    }

    /** RGB_565: 2 bytes a pixel. */
    public static int RG_565_Memroy(int w, int h) {
        return toMb((long) w * h * 2);
    }

    private static int toMb(long bytes) {
        return (int) ((bytes + 1024 * 1024 - 1) / (1024 * 1024));
    }
}
