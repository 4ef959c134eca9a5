package com.lorradex.jank;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** Keeps the latest frames (up to 3600, about a minute at 60 fps) for the analysis of a time window. */
public final class FrameRecorder {
    private static final int MAX = 3600;
    private final ArrayDeque<FrameSample> samples = new ArrayDeque<>();

    public synchronized void record(FrameSample sample) {
        if (samples.size() >= MAX) {
            samples.pollFirst();
        }
        samples.addLast(sample);
    }

    /** The frames that ended in [start, end]. */
    public synchronized List<FrameSample> getSamples(long start, long end) {
        List<FrameSample> out = new ArrayList<>();
        for (FrameSample s : samples) {
            if (s.time >= start && s.time <= end) {
                out.add(s);
            }
        }
        return out;
    }
}
