package com.lorradex.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs view work on the main thread. */
public final class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        MAIN.post(task);
    }
}
