/*
 * Permission name constants, grouped under a nested permission class.
 */
package com.bravovex.print;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.bravovex.print.permission.MIPUSH_RECEIVE";
        public static final String PAY_RESULT = "com.bravovex.print.permission.PAY_RESULT";
    }
}
