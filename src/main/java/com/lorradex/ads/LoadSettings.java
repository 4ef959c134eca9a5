package com.lorradex.ads;

/** How one ad load runs: its timeout in ms (negative: none allowed) and the monitor told about it. */
public class LoadSettings {
    public final int timeout;
    public final LoadMonitor monitor;

    public LoadSettings(int timeout, LoadMonitor monitor) {
        this.timeout = timeout;
        this.monitor = monitor;
    }

    public int getTimeout() {
        return timeout;
    }

    public LoadMonitor getMonitor() {
        return monitor;
    }
}
