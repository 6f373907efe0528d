/*
 * Unpacks web package zips, from assets or from the download directory, into SDCARD_BASE through
 * one shared streaming routine, with a single eager instance serving all callers. IO errors are
 * only logged. The download-directory path then sends a zipResult broadcast whether or not
 * unzipping succeeded, so receivers cannot take it as a sign of success.
 */
package com.prirerex.investor.utils;

import android.content.Context;
import android.content.Intent;

import com.prirerex.investor.app.BaseApplication;
import com.welnevan.library.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * web包管理：把内置的或下载的zip包解压到BaseApplication.SDCARD_BASE
 */
public class H5DownloadMng {

    /** 下载的zip包所在的目录，与DownLoaderTask的保存目录相同 */
    public static final String DOWNLOAD_DIR = "/mnt/sdcard/et_container/";

    private static final H5DownloadMng instance = new H5DownloadMng();

    public static H5DownloadMng getInstance() {
        return instance;
    }

    /**
     * 解压assets中的zip包
     */
    public void unZipCommonAssetToPosition(String assetName) {
        try {
            unZip(BaseApplication.mContext.getAssets().open(assetName));
        } catch (IOException e) {
            Logger.e("H5DownloadMng", "unzip " + assetName + " failed: " + e);
        }
    }

    /**
     * 解压下载目录中的name.zip，然后发送zipResult广播
     */
    public void unZipPositionToPosition(String name, Context context) {
        try {
            // The path is DOWNLOAD_DIR plus name plus .zip, the same file name that DownLoaderTask
            // writes for a zipName.
            unZip(new FileInputStream(DOWNLOAD_DIR + name + ".zip"));
        } catch (IOException e) {
            Logger.e("H5DownloadMng", "unzip " + name + " failed: " + e);
        }
        context.sendBroadcast(new Intent("zipResult"));
    }

    private void unZip(InputStream in) throws IOException {
        File base = new File(BaseApplication.SDCARD_BASE);
        byte[] buffer = new byte[8192];
        // Closing the ZipInputStream also closes the stream passed in, on success and on error.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entries are written relative to base under their stored names.
                File target = new File(base, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created for each file because a zip need not list its directories
                // before the files in them.
                target.getParentFile().mkdirs();
                // Each entry replaces any file already at target; read returns -1 at the end of
                // the current entry, which ends the inner loop.
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
