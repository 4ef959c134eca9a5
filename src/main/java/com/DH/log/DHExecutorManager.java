/*
 * Runs tasks on one shared pool of eight threads: at once, after a delay in milliseconds, or again
 * and again. Every method ignores a null task.
 */
package com.dh.log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DHExecutorManager {
    /**
     * The pool comes from newScheduledThreadPool, so the casts to ScheduledExecutorService below
     * always succeed.
     */
    private static Executor executors = Executors.newScheduledThreadPool(8);

    public static void post(Runnable runnable) {
        if (runnable != null) {
            executors.execute(runnable);
        }
    }

    public static void postDelay(Runnable runnable, long delay) {
        if (runnable != null) {
            ((ScheduledExecutorService) executors).schedule(runnable,delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * interval is in seconds and is multiplied by 1000, so 5 gives a run every 5000 ms, with the
     * first run starting at once.
     */
    public static void scheduleAtFixedRate(Runnable run, long interval) {
        if(run != null) {
            ((ScheduledExecutorService) executors).scheduleAtFixedRate(run,0, 1000*interval,TimeUnit.MILLISECONDS);
        }
    }
    
    public static void scheduleWithFixedDelay(Runnable run, long interval) {
        if(run != null) {
            ((ScheduledExecutorService) executors).scheduleAtFixedRate(run,0, 1000*interval,TimeUnit.MILLISECONDS);
        }
    }
    
    /**
     * Unlike the two-argument forms, delay and interval are both read in the given unit and are
     * not scaled.
     */
    public static void scheduleWithFixedDelay(Runnable run, long delay, long interval, TimeUnit unit) {
        if(run != null) {
            ((ScheduledExecutorService) executors).scheduleWithFixedDelay(run, delay,interval,unit);
        }
    }
}
