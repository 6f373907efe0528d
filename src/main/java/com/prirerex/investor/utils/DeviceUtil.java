/*
 * Returns the platform API level the app is running on, as an int.
 */
package com.prirerex.investor.utils;

import android.os.Build;

public class DeviceUtil {

    /**
     * 当前设备的SDK版本
     */
    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }
}
