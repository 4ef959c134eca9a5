package com.lorradex.strategy;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The feature store: named caches of feature JSON; a value is found by its cache name and a key path into it. */
public final class CacheManager2 {
    private static final CacheManager2 INSTANCE = new CacheManager2();

    public final Map<String, JSONObject> caches = new ConcurrentHashMap<>();

    /** The ad events (AdEventReporter) the features are worked out from, in the order they came. */
    public final java.util.List<JSONObject> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    private CacheManager2() {
    }

    public static CacheManager2 getInstance() {
        return INSTANCE;
    }

    public void add(JSONObject event) {
        if (event != null) {
            events.add(event);
        }
    }

    /** The feature engine's data (the "feature_engine_data" cache), or null. */
    public JSONObject getFeatureEngineData() {
        return caches.get("feature_engine_data");
    }

    /** The second feature data set (the "feature_data_v2" cache), or null. */
    public JSONObject getFeatureDataV2() {
        return caches.get("feature_data_v2");
    }

    /** The value under the path in the named cache (a JSONObject for an inner level), or null. */
    public Object get(String name, String... path) {
        Object value = name == null ? null : caches.get(name);
        for (int i = 0; path != null && i < path.length && value != null; i++) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(path[i]) : null;
        }
        return value;
    }
}
