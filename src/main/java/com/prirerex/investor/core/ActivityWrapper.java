/*
 * Declares six setup hooks, from reading incoming data and saved state to setting the layout,
 * listeners and data.
 */
package com.prirerex.investor.core;

import android.os.Bundle;

/**
 * Activity的模版方法，BaseActivity按顺序调用
 */
public interface ActivityWrapper {

    void getDataFromBefore();

    void getSavedInstanceState(Bundle savedInstanceState);

    void setLayout();

    void init();

    void setEventListener();

    void setData();
}
