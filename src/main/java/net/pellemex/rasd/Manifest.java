/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package net.pellemex.rasd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.pellemex.mharat.pro.permission.C2D_MESSAGE";
    }
}
