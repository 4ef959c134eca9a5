package com.lorradex.params;

import java.util.HashMap;
import java.util.Map;

/** A slot's settings as they cross the bridge: a copy, never null. */
public final class SlotParams {
    private SlotParams() {
    }

    public static Map<String, Object> from(Map<String, Object> config) {
        return config == null ? new HashMap<>() : new HashMap<>(config);
    }
}
