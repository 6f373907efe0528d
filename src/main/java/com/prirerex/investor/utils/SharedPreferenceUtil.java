/*
 * Every call opens the named private preferences file through BaseApplication.mContext, so that
 * context must be set before any use; writes use commit, which returns only after the change is
 * saved to disk.
 */
package com.prirerex.investor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirerex.investor.app.BaseApplication;

/**
 * 按文件名读写SharedPreferences
 */
public class SharedPreferenceUtil {

    private static SharedPreferences sp(String spName) {
        return BaseApplication.mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getStringValueFromSP(String spName, String key) {
        // Missing keys read as an empty string.
        return getStringValueFromSP(spName, key, "");
    }

    public static String getStringValueFromSP(String spName, String key, String defValue) {
        return sp(spName).getString(key, defValue);
    }

    public static void setStringDataIntoSP(String spName, String key, String value) {
        // commit reports success as a boolean, which is discarded here.
        sp(spName).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValueFromSP(String spName, String key) {
        // Missing keys read as false.
        return sp(spName).getBoolean(key, false);
    }

    public static void setBooleanDataIntoSP(String spName, String key, boolean value) {
        sp(spName).edit().putBoolean(key, value).commit();
    }
}
