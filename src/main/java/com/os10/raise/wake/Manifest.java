/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.os10.raise.wake;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.os10.raise.wake.permission.C2D_MESSAGE";
    }
}
