/*
 * Collects a snapshot of runtime counters through one shared instance. snapshot() calls a private
 * helper for each metric and passes the results to CpuSnapshot. Most helpers return 0 when their
 * source throws, so one failing source does not abort the snapshot. The usage counter is a static
 * AtomicInteger shared by all callers; increment() raises it and decrement() lowers it. The thread
 * count comes from /proc/self/task, or from the root thread group when that directory is unusable.
 */
package com.lorradex.perf;

import com.lorradex.annotation.Keep;
import com.lorradex.config.ConfigDefaults;
import com.app.storage.Logger2;
import com.lorradex.storage.Statement;
import com.lorradex.queue.VmQueue;
import com.lorradex.storage.SpStore;
import com.lorradex.webview.SSWebView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 性能计数采集器：汇总 WebView 存活数、队列数、使用计数、OOM 次数与线程数。
 */
@Keep(flags = {0, 1, 776, 5})
public final class PerfMonitor2 {

    public static final PerfMonitor2 instance = new PerfMonitor2();
    private PerfMonitor2() {}

    public static PerfMonitor2 getInstance() {
        return instance;
    }

    // ======================== 内部快照 ========================

    public CpuSnapshot snapshot() {
        int alive = countAliveWebViews();
        int queue = countVmQueue();
        int usage = getUsageCount();
        int oom = countOom();
        long diskW = 0L;
        int threads = countThreads();
        return new CpuSnapshot(alive, queue, usage, oom, diskW, threads);
    }

    // ======================== 使用计数 ========================

    public static final java.util.concurrent.atomic.AtomicInteger usageCount = new java.util.concurrent.atomic.AtomicInteger(0);

    /** 使用计数加一（到 Integer.MAX_VALUE 为止） */
    public void increment() {
        if (usageCount.get() == Integer.MAX_VALUE) return;
        usageCount.incrementAndGet();
    }

    /** 使用计数减一（不低于零） */
    public void decrement() {
        int v;
        int n;
        // Compare-and-set loop: if another thread changes the value between the read and the set,
        // it rereads and retries, so the count never drops below zero. For example, two threads
        // both see 1; only one CAS 1→0 succeeds, and the other rereads 0 and returns.
        do {
            v = usageCount.get();
            if (v <= 0) return;
            n = v - 1;
        } while (!usageCount.compareAndSet(v, n));
    }

    // ======================== 内部指标 ========================

    private static int countAliveWebViews() {
        try {
            return SSWebView.getAliveCount();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static int countVmQueue() {
        try {
            return VmQueue.size();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static int getUsageCount() {
        return usageCount.get();
    }

    private static int countOom() {
        try {
            // Reads the persisted "oom_count" from the "sp_oom" store. A null store or missing key
            // gives 0, and any exception is logged and gives 0.
            Statement sp = SpStore.open(ConfigDefaults.getContext(), "sp_oom");
            return sp == null ? 0 : sp.getInt("oom_count", 0);
        } catch (Throwable e) {
            Logger2.error("PerfMonitor", "countOom err: " + e.getMessage());
            return 0;
        }
    }

    private static int countThreads() {
        // 优先读 /proc/self/task 下的线程条目数
        try {
            File task = new File("/proc/self/task");
            // Each entry is one thread of this process. list() gives null when the directory is
            // absent or unreadable, and null or empty falls through to the thread-group count.
            String[] list = task.list();
            if (list != null && list.length > 0) {
                return list.length;
            }
        } catch (Throwable e) {
            Logger2.error("PerfMonitor", "countThreads proc err: " + e.getMessage());
        }
        // 回退：找根线程组 + activeCount
        return countThreadsInGroup();
    }

    private static int countThreadsInGroup() {
        try {
            ThreadGroup g = Thread.currentThread().getThreadGroup();
            if (g == null) return 0;
            // Climbs to the root group so activeCount includes threads in every descendant group,
            // not only the caller's group.
            while (g.getParent() != null) {
                g = g.getParent();
            }
            return g.activeCount();
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
