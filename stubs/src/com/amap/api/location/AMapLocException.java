/*
 * Stand-in for the old AMap location API (not served in this form): the error of a fix, 0 for a
 * good one.
 */
package com.amap.api.location;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
