package com.priviren.kantipur;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Values here come from the app manifest, so edit the manifest instead.
     */
    public static final class permission {
        /**
         * For push notfication
         */
        public static final String C2D_MESSAGE="com.priviren.kantipur.permission.C2D_MESSAGE";
    }
}
