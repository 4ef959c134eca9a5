package com.lorradex.perf;

import android.os.Process;
import android.os.SystemClock;

import com.lorradex.jank.JankMonitor;

/** The app's load right now: CPU time per core-second since the process started, memory in use, janky frames. */
public final class PerfMonitor {
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    private PerfMonitor() {
    }

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    public double getCpuRatio() {
        long wall = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        int cores = Runtime.getRuntime().availableProcessors();
        return wall <= 0 ? -1 : (double) Process.getElapsedCpuTime() / (wall * (double) Math.max(1, cores));
    }

    /** Janky frames over all frames of the monitor's open sessions; -1 with no frames. */
    public double getJankRate() {
        int jank = 0;
        int total = 0;
        synchronized (JankMonitor.getInstance().sessions) {
            for (JankMonitor.Session session : JankMonitor.getInstance().sessions.values()) {
                jank += session.jankFrames;
                total += session.totalFrames;
            }
        }
        return total == 0 ? -1 : (double) jank / total;
    }

    public double getMemRatio() {
        Runtime rt = Runtime.getRuntime();
        return (double) (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory();
    }
}
