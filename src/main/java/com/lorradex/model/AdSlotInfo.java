package com.lorradex.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One ad slot's load: its client request id, its stage (2: the second stage of a two-stage load) and the times its steps took. */
public class AdSlotInfo {
    public final String id;
    public int stage;
    public final Map<String, Long> times = new ConcurrentHashMap<>();

    public AdSlotInfo(String id, int stage) {
        this.id = id;
        this.stage = stage;
    }

    public String getId() {
        return id;
    }

    /** Keeps how long a step took; a step already timed keeps its first time unless overwrite. */
    public void recordTime(String step, long ms, boolean overwrite) {
        if (overwrite || !times.containsKey(step)) {
            times.put(step, ms);
        }
    }
}
