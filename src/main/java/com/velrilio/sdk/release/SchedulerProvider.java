/*
 * Runs tasks on three thread pools chosen by task type and reports completion through a Callback.
 * init must run before any execute call: it builds the pools and a main-looper Handler and only
 * then sets the initialized flag that runSerial and runParallel check before submitting. Every
 * execute, executeSerial and executeParallel overload picks an executor, IO when no type is given,
 * and forwards to runSerial or runParallel; a single task goes through runSerial. Callbacks are
 * posted back to the main thread when the submitting call ran there.
 */
package com.velrilio.sdk.release;

import android.os.Handler;
import android.os.Looper;

import com.velrilio.sdk.common.function.Callback;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.scheduler.SchedulerFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务调度器，将任务根据不同的特征做分类，分为三种：IO 任务、CPU 任务、简单任务；<br>
 * 不同类型的任务采用不同的线程池对象执行，具体策略为：<br>
 * IO 型任务，使用固定大小的线程池，数量为 CPU 核心数*2；<br>
 * CPU 任务使用固定大小的线程池，数量为 CPU 核心数+1；<br>
 * 简单任务，使用大小为 1 的线程池执行，一个个去完成任务；<br>
 * 若在主线程提交任务，完成回调会切回主线程执行。
 */
public final class SchedulerProvider implements SchedulerFactory.IScheduler {

    /**
     * With 4 processors, for example, the CPU pool gets 5 threads and the IO pool 8.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Once all threads of a pool are busy and its 100 queue slots are full, the default rejection
     * policy makes execute throw RejectedExecutionException.
     */
    public static final int QUEUE_CAPACITY = 100;

    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public ExecutorService cpuExecutor;
    public ExecutorService ioExecutor;
    public ExecutorService simpleExecutor;
    public Handler mainHandler;

    public SchedulerProvider() {
        super();
    }

    public static final class InstanceHolder {

        public static SchedulerProvider getInstance() {
            return SchedulerProvider.InstanceHolder.instance;
        }

        public static final SchedulerProvider instance = new SchedulerProvider();
    }

    @Override
    public void init(Thread.UncaughtExceptionHandler handler) {
        // Later calls return at once, so the handler from the first completed call is the one the
        // threads keep.
        if (initialized.get()) {
            return;
        }
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The number is the count of active threads in the creating thread's group at that
                // moment, not a running sequence.
                Thread t = new Thread(r, String.format("SchedulerImpl-Thread-%d", Thread.activeCount()));
                if (null != handler) {
                    t.setUncaughtExceptionHandler(handler);
                }
                return t;
            }
        };
        // Core and maximum sizes are equal, so the pools never grow and the keep-alive does not
        // apply to their core threads.
        cpuExecutor = new ThreadPoolExecutor(SchedulerProvider.CPU_COUNT + 1, SchedulerProvider.CPU_COUNT + 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY), threadFactory);
        ioExecutor = new ThreadPoolExecutor(SchedulerProvider.CPU_COUNT * 2, SchedulerProvider.CPU_COUNT * 2, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY), threadFactory);
        simpleExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY), threadFactory);
        mainHandler = new Handler(Looper.getMainLooper());

        initialized.set(true);
    }

    /**
     * Every type other than simple or CPU falls to the IO pool; a null type throws
     * NullPointerException from the switch.
     */
    public final ExecutorService getExecutor(SchedulerFactory.TaskType type) {
        switch (type) {
            case TASK_SIMPLE:
                return simpleExecutor;
            case TASK_CPU:
                return cpuExecutor;
            default:
                return ioExecutor;
        }
    }

    public static SchedulerFactory.IScheduler getInstance() {
        return SchedulerProvider.InstanceHolder.getInstance();
    }

    @Override
    public void execute(SchedulerFactory.TaskType type, Runnable task, Callback callback) {
        runSerial(getExecutor(type), callback, task);
    }

    @Override
    public void execute(Runnable task, Callback callback) {
        runSerial(getExecutor(SchedulerFactory.TaskType.TASK_IO), callback, task);
    }

    @Override
    public void executeSerial(SchedulerFactory.TaskType type, Callback callback, Runnable... tasks) {
        runSerial(getExecutor(type), callback, tasks);
    }

    @Override
    public void executeSerial(Callback callback, Runnable... tasks) {
        runSerial(getExecutor(SchedulerFactory.TaskType.TASK_IO), callback, tasks);
    }

    @Override
    public void executeParallel(SchedulerFactory.TaskType type, Callback callback, Runnable... tasks) {
        runParallel(getExecutor(type), callback, tasks);
    }

    @Override
    public void executeParallel(Callback callback, Runnable... tasks) {
        runParallel(getExecutor(SchedulerFactory.TaskType.TASK_IO), callback, tasks);
    }

    public final void runSerial(ExecutorService executor, Callback callback, Runnable... runnables) {
        // Before init the tasks are dropped after logging, and the callback is never called.
        if (!initialized.get()) {
            LogFactory.getLogger().e(() -> "SchedulerImpl:executeSerial; error: not init");
            return;
        }
        // With no tasks the callback runs at once on the calling thread, without the main-thread
        // hop used below.
        if ((null == runnables) || (0 == runnables.length)) {
            if (null != callback) {
                callback.onDone();
            }
            return;
        }
        // Captured on the submitting thread, because inside the pool this check would always be
        // false.
        final boolean fromUI = (Looper.getMainLooper() == Looper.myLooper());
        // All tasks run in order inside one pooled job; if one throws, the rest are skipped,
        // finally still fires the callback, and the exception then reaches the thread's uncaught
        // handler.
        executor.execute(() -> {
            try {
                for (Runnable r : runnables) {
                    r.run();
                }
            } finally {
                if (null != callback) {
                    if (fromUI) {
                        mainHandler.post(() -> callback.onDone());
                    } else {
                        callback.onDone();
                    }
                }
            }
        });
    }


    public final void runParallel(ExecutorService executor, Callback callback, Runnable... runnables) {
        if (!initialized.get()) {
            LogFactory.getLogger().e(() -> "SchedulerImpl:executeSerial; error: not init");
            return;
        }
        if ((null == runnables) || (0 == runnables.length)) {
            if (null != callback) {
                callback.onDone();
            }
            return;
        }

        // Shared by all submitted jobs; each job increments it once in finally, so a task that
        // throws still counts.
        AtomicInteger finishedCount = new AtomicInteger(0);
        int taskCount = runnables.length;

        final boolean fromUI = (Looper.getMainLooper() == Looper.myLooper());
        for (Runnable r : runnables) {
            // With three tasks the increments return 1, 2 and 3 in completion order, and only the
            // job that sees 3 calls back, so the callback runs once.
            executor.execute(() -> {
                try {
                    r.run();
                } finally {
                    // 最后一个完成的任务负责回调
                    if ((finishedCount.incrementAndGet() == taskCount) && (null != callback)) {
                        if (fromUI) {
                            mainHandler.post(() -> callback.onDone());
                        } else {
                            callback.onDone();
                        }
                    }
                }
            });
        }
    }
}
