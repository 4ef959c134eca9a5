package com.bytedance.sdk.open.aweme.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background pool for the SDK's network work and the main-thread handler for its callbacks.
 */
public class ThreadUtils {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService DELAYED = Executors.newSingleThreadScheduledExecutor();
    private static volatile Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void summit(Runnable runnable) {
        IO.execute(runnable);
    }

    public static void postDelayIO(long delayMs, Runnable runnable) {
        DELAYED.schedule(() -> IO.execute(runnable), delayMs, TimeUnit.MILLISECONDS);
    }

    public static void postInMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
