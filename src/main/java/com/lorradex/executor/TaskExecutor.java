package com.lorradex.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's threads: a pool for work, the main thread for UI, and a timer thread for later runs. */
public final class TaskExecutor {
    public static final ExecutorService POOL = Executors.newCachedThreadPool();
    public static volatile Handler mainHandler;
    public static volatile Handler timerHandler;

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        main().postDelayed(task, delayMs);
    }

    public static void schedule(Runnable task, long delayMs) {
        timer().postDelayed(task, delayMs);
    }

    public static void cancel(Runnable task) {
        if (task == null) {
            return;
        }
        main().removeCallbacks(task);
        timer().removeCallbacks(task);
    }

    private static Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static synchronized Handler timer() {
        if (timerHandler == null) {
            HandlerThread thread = new HandlerThread("lorradex-timer");
            thread.start();
            timerHandler = new Handler(thread.getLooper());
        }
        return timerHandler;
    }
}
