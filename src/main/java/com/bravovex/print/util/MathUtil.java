package com.bravovex.print.util;

import java.util.Random;

public class MathUtil {

    private static final Random RANDOM = new Random();

    /** A random index in [0, n); n must be positive. */
    public static int intRandom(int n) {
        return RANDOM.nextInt(n);
    }
}
