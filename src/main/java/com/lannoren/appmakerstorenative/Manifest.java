package com.lannoren.appmakerstorenative;

/**
 * Wrapper class that exposes the Manifest nested class constants.
 */
public final class Manifest {
    /**
     * Manifest nested permission class.
     */
    public static final class permission {
        /** The permission name. */
        public static final String C2D_MESSAGE = "com.example.mobile.demoshop.permission.C2D_MESSAGE";
    }
}
