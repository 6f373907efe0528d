/*
 * Application object that sets up storage directories, logging, crash reporting and the image
 * loader for the whole process. The constructor creates the directories before onCreate runs.
 * onCreate then publishes the application context and instance through static fields, registers
 * the file logger, turns logcat output off and configures the image loader. getInstance and
 * mContext return null until onCreate has run.
 */
package com.prirerex.investor.app;

import android.content.Context;

import com.welnevan.library.application.ETApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welnevan.library.log.ILogger;
import com.welnevan.library.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class BaseApplication extends ETApplication {

    private static BaseApplication application;

    private ILogger fileLogger;
    public static Context mContext = null;//应用上下文


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        application = this;
        fileLogger = getLogger();
        Logger.addLogger(fileLogger);// 设置文件日志
        Logger.setDebugOn(false);// 控制除了Debug之外其他等级的日志，true：在logcat显示，false：不在logcat显示
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// 设置BUGLY初始化

        initImageLoader();//初始化图片下载
    }

    public static BaseApplication getInstance() {
        return application;
    }

    public BaseApplication() {
        // Runs when the process creates the application, before onCreate, so the folders exist
        // before any component starts.
        mkdirIfDirNotExists();
    }

    /*创建存储文件夹*/
    public static final String SDCARD_BASE = "/sdcard/et_container";// 根目录
    /**
     * Nested under SDCARD_BASE, which is therefore created first.
     */
    public static final String STORANGE_DOWNLOAD_APK_DIR = SDCARD_BASE + "/download_app";

    /**
     * 判断文件是否存在,非目录则创建目录
     */
    private void mkdirIfDirNotExists() {
        File dir = new File(SDCARD_BASE);
        // A directory is created only when the path is missing or is not a directory, and existing
        // folders are left alone.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
            dir.mkdir();
        }
        File tempDir = new File(STORANGE_DOWNLOAD_APK_DIR);
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            tempDir.mkdirs();
            tempDir.mkdir();
        }
    }

    private void initImageLoader() {
        // Uses three loader threads at priority NORM_PRIORITY - 2 = 3 and a memory cache of
        // 1,500,000 bytes that holds one size per image. Disk cache files are named by MD5, and
        // memory entries are held by weak references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(1500000)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache()).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }

}
