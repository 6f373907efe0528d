/*
 * Stand-in for the old AMap location API (not served in this form): hands on to Android's own
 * LocationManager for fixes (the network provider, GPS as well when enabled; a minTime of -1 asks
 * for one fix) and to Android's Geocoder for the city. A failed city lookup gives error code 1.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {

    private final Context context;
    private final LocationManager locationManager;
    private final List<Forwarder> forwarders = new ArrayList<Forwarder>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * @param provider "lbs": the network provider
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        Forwarder forwarder = new Forwarder(listener);
        forwarders.add(forwarder);
        // The provider argument is ignored here: the network provider is always asked, and GPS is
        // added only after setGpsEnable(true). AMap's proxy, by contrast, uses GPS alone when
        // given its GPS provider name.
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (gpsEnable) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        for (String name : providers) {
            if (minTime == -1) {
                locationManager.requestSingleUpdate(name, forwarder, Looper.getMainLooper());
            } else {
                locationManager.requestLocationUpdates(name, minTime, minDistance, forwarder, Looper.getMainLooper());
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        for (Forwarder forwarder : new ArrayList<Forwarder>(forwarders)) {
            if (forwarder.listener == listener) {
                locationManager.removeUpdates(forwarder);
                forwarders.remove(forwarder);
            }
        }
    }

    public void destroy() {
        for (Forwarder forwarder : forwarders) {
            locationManager.removeUpdates(forwarder);
        }
        forwarders.clear();
    }

    /** Turns an Android fix into an AMapLocation with its city. */
    private class Forwarder implements LocationListener {
        final AMapLocationListener listener;

        Forwarder(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            String city = null;
            AMapLocException error = new AMapLocException(0, "success");
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                city = addresses.get(0).getLocality();
            } catch (Exception e) {
                error = new AMapLocException(1, "city lookup failed: " + e);
            }
            listener.onLocationChanged(new AMapLocation(location, city, error));
        }
    }
}
