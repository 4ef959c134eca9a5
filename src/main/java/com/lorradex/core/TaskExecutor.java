package com.lorradex.core;

import android.os.Handler;
import android.os.HandlerThread;

/** The monitors' one worker thread: tasks run one at a time, in order, now or after a delay. */
public final class TaskExecutor {
    private static Handler handler;

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        worker().post(task);
    }

    public static void schedule(Runnable task, long delayMs) {
        worker().postDelayed(task, delayMs);
    }

    public static void cancel(Runnable task) {
        if (task != null) {
            worker().removeCallbacks(task);
        }
    }

    private static synchronized Handler worker() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("lorradex-monitor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
