package com.lorradex.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs tasks after a delay (load timeouts). */
public final class TaskScheduler {
    public static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1);

    private TaskScheduler() {
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return SCHEDULER.schedule(task, delay, unit);
    }
}
