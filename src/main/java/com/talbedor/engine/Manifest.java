/*
 * Holds one permission-name string constant in a nested class.
 */
package com.talbedor.engine;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.gree.platformsample.permission.C2D_MESSAGE";
    }
}
