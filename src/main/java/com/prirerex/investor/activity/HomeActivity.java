/*
 * Shows the Cordova start page by calling loadUrl with launchUrl, after super.onCreate has
 * prepared the Cordova activity and its settings.
 */
package com.prirerex.investor.activity;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 主界面：Cordova WebView加载res/xml/config.xml中的启动页(解压后的web应用)
 */
public class HomeActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
