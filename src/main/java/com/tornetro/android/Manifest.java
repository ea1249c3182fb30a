package com.tornetro.android;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission names used by the manifest, held as plain string constants.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.tornetro.android.permission.C2D_MESSAGE";
    }
}
