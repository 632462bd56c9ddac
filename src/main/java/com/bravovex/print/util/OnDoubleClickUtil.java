package com.bravovex.print.util;

/**
 * 防止重复快速点击
 */
public class OnDoubleClickUtil {

    private static final long INTERVAL = 800;
    private static long lastClickTime;

    /** True when called again within INTERVAL ms of the last accepted click. */
    public synchronized static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
