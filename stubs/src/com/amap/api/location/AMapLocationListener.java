/*
 * Stand-in for the old AMap location API (not served in this form): an Android LocationListener
 * that also takes AMapLocation fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
