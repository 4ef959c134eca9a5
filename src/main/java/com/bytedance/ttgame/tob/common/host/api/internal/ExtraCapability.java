package com.bytedance.ttgame.tob.common.host.api.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra fields the host adds to its reports (keys starting with "extra_" go into AppLog's header).
 */
public final class ExtraCapability {
    private static final Map<String, Object> REPORT_EXTRA = new ConcurrentHashMap<>();

    private ExtraCapability() {
    }

    public static void putReportExtra(String key, Object value) {
        if (key != null && value != null) {
            REPORT_EXTRA.put(key, value);
        }
    }

    public static Map<String, Object> getReportExtra() {
        return new HashMap<>(REPORT_EXTRA);
    }
}
