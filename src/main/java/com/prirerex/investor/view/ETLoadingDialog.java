/*
 * A dialog with the loading layout that the back key cannot dismiss; code must dismiss it.
 */
package com.prirerex.investor.view;

import android.app.Dialog;
import android.content.Context;

import com.prirerex.investor.R;

/**
 * 加载中弹窗
 */
public class ETLoadingDialog extends Dialog {

    public ETLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_eteacher_loading);
        setCancelable(false);
    }
}
