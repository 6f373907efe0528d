/*
 * Network helpers: a connectivity check, opening the system wireless settings, and Gson parsing of
 * the container reply.
 */
package com.prirerex.investor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.gson.Gson;
import com.prirerex.investor.bean.PrirerexContainer;

public class NetUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network yields null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 打开系统的网络设置
     */
    public static void showNetSetting(Context context) {
        // Started without NEW_TASK, so context needs to be an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static PrirerexContainer parseResponse(String response) {
        // A new Gson per call; fields are matched by name, so JSON keys must match the bean's
        // field names, such as zip_name and file_MD5.
        return new Gson().fromJson(response, PrirerexContainer.class);
    }
}
