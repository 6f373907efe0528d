/*
 * Stand-in for the old AMap location API (not served in this form): an Android Location with the
 * city found for it and the error of the lookup.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String city;
    private final AMapLocException exception;

    public AMapLocation(Location location, String city, AMapLocException exception) {
        super(location);
        this.city = city;
        this.exception = exception;
    }

    public String getCity() {
        return city;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
