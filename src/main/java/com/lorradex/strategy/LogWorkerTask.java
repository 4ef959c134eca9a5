package com.lorradex.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The strategies' AB switches and last results kept in memory. A switch packs the recipe version (low 16 bits) and
 * the config info reported with the result (the bits above).
 */
final class LogWorkerTask {
    static final Map<String, Integer> abSwitches = new ConcurrentHashMap<>();
    static final Map<String, String> cachedStrategies = new ConcurrentHashMap<>();

    private LogWorkerTask() {
    }

    static int getVersionId(int abSwitch) {
        return abSwitch & 0xFFFF;
    }

    static int getConfInfo(int abSwitch) {
        return abSwitch >>> 16;
    }
}
