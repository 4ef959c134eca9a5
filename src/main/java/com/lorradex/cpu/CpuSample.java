package com.lorradex.cpu;

import com.lorradex.perf.CpuSnapshot;

/** One CPU reading of this app: usage in tenths of a percent of all cores (-1: none), its change, and the counters at the time. */
public class CpuSample {
    public final int usage;
    public final int numCores;
    public final int diff;
    public final long timestamp;
    public final CpuSnapshot snapshot;

    public CpuSample(int usage, int numCores, int diff, long timestamp, CpuSnapshot snapshot) {
        this.usage = usage;
        this.numCores = numCores;
        this.diff = diff;
        this.timestamp = timestamp;
        this.snapshot = snapshot;
    }
}
