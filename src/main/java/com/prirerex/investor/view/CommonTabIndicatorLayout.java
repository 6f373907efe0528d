/*
 * A plain LinearLayout for inflation from XML, adding no behaviour beyond the attribute
 * constructor.
 */
package com.prirerex.investor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 引导页的页面指示条
 */
public class CommonTabIndicatorLayout extends LinearLayout {

    public CommonTabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
