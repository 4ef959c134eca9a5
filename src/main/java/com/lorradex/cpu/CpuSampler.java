/*
 * Turns the process's CPU time and the real time elapsed since the previous call into a usage
 * figure in per-mille of all cores' capacity. Each call reads both clocks, and the first usable
 * call only stores them as a baseline, so a sampler gives a usage from its second call on.
 * Failures and unusable readings give a sample with -1 as usage and 0 as difference.
 */
package com.lorradex.cpu;

import android.os.SystemClock;

import com.lorradex.annotation.Keep;
import com.lorradex.perf.CpuSnapshot;
import com.lorradex.perf.PerfMonitor2;
import com.app.storage.Logger2;

@Keep({0, 1, 332, 8})
public final class CpuSampler {
    // Baseline from the last accepted reading, in the milliseconds of Process.getElapsedCpuTime
    // and SystemClock.elapsedRealtime.
    public long lastCpuTime;
    public long lastElapsedTime;
    public boolean initialized;

    // The snapshot and both clocks are read before computing; any Throwable from the computation
    // is logged and turned into a -1 sample.
    public com.lorradex.cpu.CpuSample sample(long timestamp,
                                   int percentFromLast,
                                   boolean usePercentDiff,
                                   boolean includePercentInLog) {
        CpuSnapshot snapshot = PerfMonitor2.getInstance().snapshot();
        int numCores = getCoreCount();
        long cpuTime = getProcessCpuTime();
        long elapsedTime = SystemClock.elapsedRealtime();

        try {
            return computeSample(numCores, timestamp, percentFromLast, usePercentDiff,
                    includePercentInLog, snapshot, cpuTime, elapsedTime);
        } catch (Throwable e) {
            Logger2.warn("PerfMonitor_CpuMonitor", "cpu app sample err: " + e.getMessage());
            return new com.lorradex.cpu.CpuSample(-1, numCores, 0, timestamp, snapshot);
        }
    }

    private com.lorradex.cpu.CpuSample computeSample(int numCores,
                                           long timestamp,
                                           int percentFromLast,
                                           boolean usePercentDiff,
                                           boolean includePercentInLog,
                                           CpuSnapshot snapshot,
                                           long cpuTime,
                                           long elapsedTime) {
        if (cpuTime < 0 || elapsedTime <= 0 || numCores <= 0) {
            return new com.lorradex.cpu.CpuSample(-1, numCores, 0, timestamp, snapshot);
        }

        if (!initialized) {
            recordBaseline(cpuTime, elapsedTime);
            return new com.lorradex.cpu.CpuSample(-1, numCores, 0, timestamp, snapshot);
        }

        // The baseline moves forward before the checks, so a bad period is skipped rather than
        // measured again on the next call.
        long cpuDiff = cpuTime - lastCpuTime;
        long elapsedDiff = elapsedTime - lastElapsedTime;
        recordBaseline(cpuTime, elapsedTime);

        // Example: 400 ms of CPU time over 1000 ms on 4 cores gives 400 * 1000 / 4000 = 100, that
        // is 10% of total capacity; toPercent clamps results to 0..1000.
        long cpuElapsed = elapsedDiff * numCores;
        if (cpuDiff < 0 || cpuElapsed <= 0) {
            return new com.lorradex.cpu.CpuSample(-1, numCores, 0, timestamp, snapshot);
        }

        int usage = toPercent((cpuDiff * 1000L) / cpuElapsed);
        int diff = 0;
        if (usePercentDiff && includePercentInLog) {
            diff = usage - percentFromLast;
        }

        return new com.lorradex.cpu.CpuSample(usage, numCores, diff, timestamp, snapshot);
    }

    // Negative CPU time and non-positive elapsed time never become a baseline.
    private void recordBaseline(long cpuTime, long elapsedTime) {
        if (cpuTime < 0 || elapsedTime <= 0) return;
        lastCpuTime = cpuTime;
        lastElapsedTime = elapsedTime;
        initialized = true;
    }

    private static int toPercent(long value) {
        if (value < 0) return 0;
        if (value > 1000) return 1000;
        return (int) value;
    }

    private static int getCoreCount() {
        try {
            return Runtime.getRuntime().availableProcessors();
        } catch (Throwable e) {
            return -1;
        }
    }

    private static long getProcessCpuTime() {
        try {
            return android.os.Process.getElapsedCpuTime();
        } catch (Throwable e) {
            return -1;
        }
    }
}
