/*
 * Streams a web package zip to disk on a background thread, hashing the bytes as they are written
 * so no second read is needed. Only a verified file leaves version info in the spAppInfo
 * preferences; afterwards, on the UI thread, the activity's loading dialog is dismissed, whatever
 * the result.
 */
package com.prirerex.investor.utils;

import android.os.AsyncTask;

import com.prirerex.investor.app.BaseActivity;
import com.welnevan.library.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载小应用的zip包到dir + zipName + ".zip"，MD5一致时记录新版本和updateflag "1"(下次启动时解压)，
 * 不一致时删除文件
 */
public class DownLoaderTask extends AsyncTask<Void, Void, Boolean> {

    private final String version;
    private final String url;
    private final String zipName;
    private final String md5;
    private final String dir;
    private final BaseActivity activity;

    public DownLoaderTask(String version, String url, String zipName, String md5, String dir, BaseActivity activity) {
        this.version = version;
        this.url = url;
        this.zipName = zipName;
        this.md5 = md5;
        this.dir = dir;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(dir, zipName + ".zip");
        try {
            // The return value is ignored; if the directory cannot be made, opening the file
            // throws and the catch below handles it.
            file.getParentFile().mkdirs();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                // Each chunk goes to both the file and the digest in the same order, so the hash
                // covers exactly the bytes saved.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                }
            }
            // Signum 1 keeps the digest positive and %032x pads to 32 hex digits, so a digest
            // starting with a zero byte still prints its leading 00; the comparison ignores case.
            if (String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5)) {
                SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", zipName, version);
                SharedPreferenceUtil.setStringDataIntoSP("spAppInfo", "updateflag", "1");
                return true;
            }
            Logger.e("DownLoaderTask", zipName + " MD5 mismatch");
        } catch (Exception e) {
            Logger.e("DownLoaderTask", zipName + " download failed: " + e);
        }
        // Reached on a mismatch or any exception, so no unverified zip remains for unzipping.
        file.delete();
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs for both results; the boolean is not read.
        activity.dismissLoadingDialog();
    }
}
