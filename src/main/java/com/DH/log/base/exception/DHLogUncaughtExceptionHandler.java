package com.dh.log.base.exception;

import com.dh.log.DHLogger;
import com.dh.logsdk.log.Log;

/**
 * Logs an uncaught exception (as an error record) and then hands it to the handler that was in
 * place before, so the thread still dies as it would have.
 */
public class DHLogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public DHLogUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.currentThread().getUncaughtExceptionHandler();
        if (current instanceof DHLogUncaughtExceptionHandler) {
            current = ((DHLogUncaughtExceptionHandler) current).previous;
        }
        previous = current != null ? current : Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            DHLogger.e("uncaught in " + t.getName() + ": " + Log.getStackTraceString(e));
        } catch (Throwable ignored) {
            // logging must not hide the crash
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(t, e);
        }
    }
}
