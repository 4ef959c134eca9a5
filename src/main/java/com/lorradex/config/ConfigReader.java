package com.lorradex.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the host set up for each ad position (e.g. its main flow), found by position id and kind. */
public final class ConfigReader {
    private static final Map<String, Object> BY_POSITION = new ConcurrentHashMap<>();

    private ConfigReader() {
    }

    public static void register(String posId, Object config) {
        BY_POSITION.put(posId, config);
    }

    /** The position's object of the kind asked, or null. */
    public static <T> T read(String posId, Class<T> type) {
        Object config = posId == null ? null : BY_POSITION.get(posId);
        return type.isInstance(config) ? type.cast(config) : null;
    }
}
