package com.welnevan.library.log;

/**
 * 日志输出目标，Logger把每一条日志交给已添加的ILogger
 */
public interface ILogger {

    /**
     * @param level android.util.Log的等级，如Log.DEBUG
     */
    void log(int level, String tag, String msg);
}
