package com.bravovex.print.compress.compress_util;

/**
 * The VM heap figures in MB.
 */
public class MemroyInfo {

    private static final long MB = 1024 * 1024;

    /** The most heap the VM will grow to. */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / MB;
    }

    /** The heap the VM holds now. */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory() / MB;
    }

    /** The unused part of the heap the VM holds now. */
    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory() / MB;
    }
}
