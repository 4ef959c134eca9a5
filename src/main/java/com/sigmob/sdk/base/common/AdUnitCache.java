package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded ads by their uuid, until shown.
 */
public final class AdUnitCache {
    private static final Map<String, BaseAdUnit> UNITS = new ConcurrentHashMap<>();

    private AdUnitCache() {
    }

    public static void putAdUnit(BaseAdUnit unit) {
        UNITS.put(unit.getUuid(), unit);
    }

    public static BaseAdUnit getAdUnit(String uuid) {
        return uuid == null ? null : UNITS.get(uuid);
    }
}
