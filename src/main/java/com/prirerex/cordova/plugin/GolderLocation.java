/*
 * Bridges a JavaScript location request to a location proxy. execute stores the caller's callback
 * and asks the proxy for location data. The proxy later calls onLocationChanged(AMapLocation),
 * which answers that stored callback with longitude, latitude and city. The proxy is shared state:
 * getCurrentPosition creates it lazily, and stop or onDestroy tears it down, so the next request
 * builds a new one. Only the latest callback is kept, so a second request made before a fix
 * arrives sends the answer to the newer caller.
 */
package com.prirerex.cordova.plugin;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.prirerex.investor.utils.StringUtil;
import com.welnevan.library.log.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//地图定位
public class GolderLocation extends CordovaPlugin implements AMapLocationListener {
    private LocationManagerProxy mLocationManagerProxy;
    //获取当前位置
    private static final String GET_ACTION = "getCurrentPosition";
    //设置取消定位
    private static final String STOP_ACTION = "stop";
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        boolean valid = false;
        if (GET_ACTION.equals(action)) {
            // The proxy is created only once; each getCurrentPosition asks it for one new fix.
            if (mLocationManagerProxy == null) {
                mLocationManagerProxy = LocationManagerProxy.getInstance(cordova.getActivity());
                mLocationManagerProxy.setGpsEnable(true);//设置GPs定位，获得更准确的定位信息
            }
            // execute returns here without sending any result; the stored callback is answered
            // later by onLocationChanged.
            mLocationManagerProxy.requestLocationData("lbs", -1, 10, this);
            valid = true;
        } else if (STOP_ACTION.equals(action)) {
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.destroy();
            }
            // The field is cleared even when no proxy existed, so stop always succeeds with 200,
            // and a later getCurrentPosition creates a fresh proxy.
            mLocationManagerProxy = null;
            callbackContext.success(200);
            valid = true;
        }

        return valid;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        // A result counts only when it is non-null and its error code is 0. Any other result sends
        // an empty error message to the caller.
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
            Logger.d("devlog", "当前经度----" + aLocation.getLatitude());
            Logger.d("devlog", "当前维度----" + aLocation.getLongitude());

            try {
                JSONObject object = new JSONObject();
                // Coordinates are sent as strings, not numbers, so JavaScript receives text
                // values.
                object.put("longitude", String.valueOf(aLocation.getLongitude()));
                object.put("latitude", String.valueOf(aLocation.getLatitude()));
                object.put("city", StringUtil.getCurrentCity(aLocation.getCity()));
                callbackContext.success(object);
            } catch (JSONException e) {
                callbackContext.error("");
            }
        } else {
            Logger.e("devlog", "Location ERR:" + (aLocation != null ? aLocation.getAMapException().getErrorCode() : "null"));
            callbackContext.error("");
        }

    }


    /**
     * This overload and the status and provider callbacks below are empty. Results come only from
     * the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }

}
