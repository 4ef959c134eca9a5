package com.lorradex.perf;

/** The SDK's counters at one moment: live web views, queued tasks, use count, OOMs, disk writes, threads. */
public class CpuSnapshot {
    public final int aliveWebViews;
    public final int queued;
    public final int usage;
    public final int oomCount;
    public final long diskWrites;
    public final int threads;

    public CpuSnapshot(int aliveWebViews, int queued, int usage, int oomCount, long diskWrites, int threads) {
        this.aliveWebViews = aliveWebViews;
        this.queued = queued;
        this.usage = usage;
        this.oomCount = oomCount;
        this.diskWrites = diskWrites;
        this.threads = threads;
    }
}
