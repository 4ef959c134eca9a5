/*
 * Schedules a one-shot timeout that reports a token failure through LoginAuthCallbacks after
 * precodeTime milliseconds and passes the given token back. Its single-thread executor is separate
 * from the phone-info one, so shutting down one leaves the other running.
 */
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.LoginAuthCallbacks;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TokenTimeoutScheduler {
    private static ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);

    public static synchronized void shutdown() {

        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }


    public static void scheduleTokenTimeout(final String token,final long  precodeTime,final LoginAuthCallbacks callbacks, final long clickCurrentResultTime, final long start, final long action_code_time_d) {
        // 如果线程池已经被关闭或者为null，则重新初始化
        if (scheduler == null || scheduler.isShutdown()) {
            // Rebuilt here after a shutdown, because a shut-down executor would reject the new
            // task.
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        // Fires once after precodeTime ms with TIME_OUT_CODE. The inner description ends with the
        // delay, for example 5000 for a 5000 ms wait.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // 处理超时逻辑
                callbacks.getTokenFailed(ResultCode.TIME_OUT_CODE.getCode(), ResultCode.TIME_OUT_CODE.getInnerCode(), ResultCode.TIME_OUT_CODE.getMessage(), ResultCode.TIME_OUT_CODE.getInnerDesc()+precodeTime, token, clickCurrentResultTime, start, action_code_time_d);
            }
        }, precodeTime, TimeUnit.MILLISECONDS);
    }
}
