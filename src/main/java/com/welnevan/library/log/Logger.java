/*
 * Static logging front: every message goes to each added ILogger, while logcat gets debug messages
 * always and other levels only after setDebugOn(true). The copy-on-write list lets loggers be
 * added while others are logging, without locking.
 */
package com.welnevan.library.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志工具：Debug日志总是输出到logcat，其他等级只在debug打开时输出到logcat；
 * 所有等级都交给已添加的ILogger
 */
public class Logger {

    private static final String TAG = "Logger";
    private static final List<ILogger> loggers = new CopyOnWriteArrayList<ILogger>();
    private static boolean debugOn = false;

    public static void addLogger(ILogger logger) {
        loggers.add(logger);
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        // Without a tag, messages go under "Logger".
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    private static void log(int level, String tag, String msg) {
        if (level == Log.DEBUG || debugOn) {
            // String.valueOf gives logcat the text null for a null message, while the ILoggers
            // receive the raw value.
            Log.println(level, tag, String.valueOf(msg));
        }
        for (ILogger logger : loggers) {
            logger.log(level, tag, msg);
        }
    }
}
