package com.lorradex.jank;

/** One drawn frame: when it ended (wall clock, ms) and how long it took (ms). */
public final class FrameSample {
    public final long time;
    public final long durationMs;

    public FrameSample(long time, long durationMs) {
        this.time = time;
        this.durationMs = durationMs;
    }
}
