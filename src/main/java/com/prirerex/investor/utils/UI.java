/*
 * Builds, without showing, a two-button AlertDialog from string resource ids.
 */
package com.prirerex.investor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UI {

    /**
     * 两个按钮的提示框，第一个按钮对应第一个监听，第二个按钮对应第二个监听
     */
    public static AlertDialog obtainAlertDialog(Context context, int title, int message, int firstText, int secondText,
                                                DialogInterface.OnClickListener firstListener,
                                                DialogInterface.OnClickListener secondListener) {
        // The first button is the negative one and the second the positive one, so their places on
        // screen follow the platform's order for those buttons.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(firstText, firstListener)
                .setPositiveButton(secondText, secondListener).create();
    }
}
