package com.lorradex.startup;

import com.lorradex.cpu.CpuMonitor;
import com.lorradex.jank.JankMonitor;

/** The SDK's startup work: the monitors' periodic checks start (each runs only where its settings switch it on). */
public final class StartupTask {
    private StartupTask() {
    }

    public static void run() {
        JankMonitor.getInstance().startObserving();
        CpuMonitor.getInstance().startSampling();
    }
}
