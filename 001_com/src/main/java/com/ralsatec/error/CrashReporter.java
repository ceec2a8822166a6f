/*
 * Installs one process-wide default handler that reports each uncaught throwable's stack trace and
 * then passes it to the handler that was set before init.
 */
package com.ralsatec.error;

import android.content.Context;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzer;

/**
 * Reports an uncaught exception as an app error, then hands it to the handler that was there
 * before. Installing twice keeps one handler.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CrashReporter instance;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean installed;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Without this guard, a second init would record this reporter as its own previous handler
        // and call itself without end.
        if (installed) {
            return;
        }
        installed = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Reporting failures are swallowed, so the earlier handler still gets the original
        // throwable.
        try {
            DataAnalyzer.trackAppError(Log.getStackTraceString(throwable));
        } catch (Throwable ignored) {
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
