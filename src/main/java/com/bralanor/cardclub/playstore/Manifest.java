/*
 * Exposes a custom C2D_MESSAGE permission name as a string constant.
 */
package com.bralanor.cardclub.playstore;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.xyz.nsks.permission.C2D_MESSAGE";
    }
}
