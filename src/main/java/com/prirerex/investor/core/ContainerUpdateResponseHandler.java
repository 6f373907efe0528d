/*
 * Handles the container-info reply: it parses the JSON, compares entry 0's version with the
 * installed versionName, and shows a two-button dialog only when the server's version is newer.
 * Cancel defers to the listener's handleLater, while OK downloads the APK and opens it with the
 * package installer. Subclasses can override the four-argument onSuccess to learn whether the app
 * is current, and onDownloadFailure to react to a failed download; both defaults only log or do
 * nothing.
 */
package com.prirerex.investor.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.prirerex.investor.R;
import com.prirerex.investor.app.BaseApplication;
import com.prirerex.investor.bean.PrirerexContainer;
import com.prirerex.investor.utils.NetUtil;
import com.prirerex.investor.utils.StringUtil;
import com.prirerex.investor.utils.UI;
import com.welnevan.library.log.Logger;

import org.apache.http.Header;

import java.io.File;

/**
 * 容器(应用)版本检查：第0项比已安装的versionName新时提示更新，更新时下载APK并交给安装程序
 */
public class ContainerUpdateResponseHandler extends TextHttpResponseHandler {

    private final Context context;
    private final OnVersionChangedListener listener;

    public interface OnVersionChangedListener {
        void handleLater();
    }

    public ContainerUpdateResponseHandler(Context context, OnVersionChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Assumes the reply parses and has at least one entry; only get(0), the container itself,
        // is used here.
        PrirerexContainer.DataBean app = NetUtil.parseResponse(responseString).getData().get(0);
        // An equal or older server version counts as latest; e.g. server 1.2 against installed
        // 1.2.0 compares to 0, so no dialog is shown.
        boolean latest = StringUtil.compareVersion(app.getVersion(), installedVersion()) <= 0;
        // The subclass hook runs before any dialog, with the same arguments plus the comparison
        // result.
        onSuccess(statusCode, headers, responseString, latest);
        if (!latest) {
            showUpdateDialog(app);
        }
    }

    public void onSuccess(int statusCode, Header[] headers, String responseString, boolean latest) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.e("ContainerUpdateResponseHandler", "query failed: " + statusCode + " " + throwable);
    }

    public void onDownloadFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Logger.e("ContainerUpdateResponseHandler", "download failed: " + statusCode + " " + throwable);
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falling back to "0" makes any server version with a non-zero part newer; e.g. "1.0"
            // against "0" compares to 1, so the update prompt appears.
            return "0";
        }
    }

    private void showUpdateDialog(final PrirerexContainer.DataBean app) {
        UI.obtainAlertDialog(context, R.string.prompt, R.string.version, R.string.cancel, R.string.okay,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.handleLater();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(app);
                    }
                }).show();
    }

    private void downloadApk(PrirerexContainer.DataBean app) {
        // The APK is placed in the APK download directory, named after zip_name with .apk
        // appended.
        File apk = new File(BaseApplication.STORANGE_DOWNLOAD_APK_DIR, app.getZip_name() + ".apk");
        new AsyncHttpClient().get(context, app.getUrl(), new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Forwards to the outer handler's overridable onDownloadFailure, so subclasses see
                // download errors as well as query errors.
                onDownloadFailure(statusCode, headers, throwable, file);
            }
        });
    }
}
