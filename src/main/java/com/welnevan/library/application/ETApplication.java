/*
 * Application base that hands out a logger appending each entry as one line of level, tag and
 * message to a file in the app's private files directory.
 */
package com.welnevan.library.application;

import android.app.Application;

import com.welnevan.library.log.ILogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 应用基类，提供写入应用日志文件的ILogger
 */
public class ETApplication extends Application {

    public static final String LOG_FILE = "et_log.txt";

    public ILogger getLogger() {
        // Each call makes a new logger; its synchronized method locks only that instance, and the
        // file is opened and closed for every line.
        final File file = new File(getFilesDir(), LOG_FILE);
        return new ILogger() {
            @Override
            public synchronized void log(int level, String tag, String msg) {
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(level + " " + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    // 日志写失败时不影响应用
                }
            }
        };
    }
}
