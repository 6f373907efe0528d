/*
 * Base class for activities that fixes the order of setup steps and provides toast and
 * loading-dialog helpers. onCreate stores the activity as the context, initializes the sharing SDK
 * and then calls the hooks in template order: getDataFromBefore, getSavedInstanceState, setLayout,
 * init, setEventListener, setData. Subclasses override only the hooks they need, since the rest
 * are empty. The loading dialog is held in one field, so at most one instance is tracked, and
 * onDestroy dismisses it.
 */
package com.prirerex.investor.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.prirerex.investor.core.ActivityWrapper;
import com.prirerex.investor.view.ETLoadingDialog;

/**
 * @describe :所有Activity的父类<br>
 * 1.通过模版模式完成初始化工作<br>
 * 2.提供吐丝操作<br>
 * 3.提供ShortToast和LongToast<br>
 *
 */
public class BaseActivity extends Activity implements ActivityWrapper {

    /**
     * Set in onCreate. Before that, the toast and dialog helpers that check it do nothing.
     */
    private Context mContext = null;//当前dialog的Activity对象

    private ETLoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ShareSDK.initSDK(this);
        invokeTempletMothod(savedInstanceState);
    }

    /**
     * 模版方法
     *
     * @param bundle
     */
    private void invokeTempletMothod(Bundle bundle) {

        getDataFromBefore();
        getSavedInstanceState(bundle);
        // setLayout runs before init, so views inflated there can be looked up in init.
        setLayout();
        init();
        setEventListener();
        setData();
    }

    /**
     * 吐丝
     * 1.Toast要显示在Activity对象上，而不是全局生命周期下的Application上。
     *
     * @param text 要显示的文字
     */
    public void showShortToast(String text) {
        if (mContext != null) {
            showToast(text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 吐丝
     * 1.Toast要显示在Activity对象上，而不是全局生命周期下的Application上。
     *
     * @param textId 要显示的文字的资源id
     */
    public void showShortToast(int textId) {
        if (mContext != null) {
            showShortToast(getString(textId));
        }
    }

    /**
     * 吐丝
     * 1.Toast要显示在Activity对象上，而不是全局生命周期下的Application上。
     *
     * @param text 要显示的文字
     */
    public void showLongToast(String text) {
        if (mContext != null) {
            showToast(text, Toast.LENGTH_LONG);
        }
    }

    /**
     * 吐丝
     * 1.Toast要显示在Activity对象上，而不是全局生命周期下的Application上。
     *
     * @param textId 要显示的文字的资源id
     */
    public void showLongToast(int textId) {
        if (mContext != null) {
            showLongToast(getString(textId));
        }
    }

    /**
     * Unlike the short and long variants, these two skip the null check on mContext.
     */
    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showToast(int textId, int duration) {
        Toast.makeText(this, getString(textId), duration).show();
    }

    /**
     * 加载进度提示(下载)
     */
    public void showLoadingDialog() {
        if (null != mContext) {
            // Dismisses any dialog still showing before the reference is replaced, so the old
            // dialog is not left on screen.
            dismissLoadingDialog();
            dialog = new ETLoadingDialog(mContext);
            dialog.show();
        }
    }

    /**
     * 销毁下载弹窗
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already hidden, so callers may call it
        // repeatedly.
        if ((null != mContext) && (null !=  dialog) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        dismissLoadingDialog();
        super.onDestroy();
    }


    @Override
    public void setLayout() {

    }

    @Override
    public void init() {

    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void getDataFromBefore() {

    }

    @Override
    public void getSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void setData() {
    }

}
