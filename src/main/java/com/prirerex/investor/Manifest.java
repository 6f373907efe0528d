/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.prirerex.investor;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.prirerex.investor.permission.JPUSH_MESSAGE";
    }
}
