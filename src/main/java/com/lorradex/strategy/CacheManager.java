package com.lorradex.strategy;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The feature store: named caches of feature JSON; a value is found by its cache name and a key path into it. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public final Map<String, JSONObject> caches = new ConcurrentHashMap<>();

    /** The ad events (AdEventReporter) the features are worked out from, in the order they came. */
    public final java.util.List<JSONObject> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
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

    /** Drops a feature's cached values (they expired). */
    public void evict(String name) {
        if (name != null) {
            caches.remove(name);
        }
    }

    /** Reads a feature's stored buckets into its cache again. */
    public void refresh(String name) {
        if (name != null) {
            put(name, FeatureBucketDb.query(name, null, -1L, -1L));
        }
    }

    /** Puts a feature's stored buckets into its cache. */
    public void restore(com.lorradex.model.FeatureEntry entry, java.util.List<FeatureBucketDb.FeatureBucket> buckets) {
        if (entry != null && entry.getName() != null) {
            put(entry.getName(), buckets);
        }
    }

    /** The feature's cache: each value name (as_name) with the sum of its buckets' values, under its group key when it has one. */
    private void put(String name, java.util.List<FeatureBucketDb.FeatureBucket> buckets) {
        JSONObject cache = new JSONObject();
        try {
            for (FeatureBucketDb.FeatureBucket bucket : buckets) {
                JSONObject target = cache;
                if (bucket.groupKey != null && !bucket.groupKey.isEmpty()) {
                    target = cache.optJSONObject(bucket.groupKey);
                    if (target == null) {
                        target = new JSONObject();
                        cache.put(bucket.groupKey, target);
                    }
                }
                target.put(bucket.asName, target.optDouble(bucket.asName, 0) + bucket.value);
            }
        } catch (org.json.JSONException ignored) {
        }
        caches.put(name, cache);
    }

    /** Every cache under its name, as one object. */
    public JSONObject getFeatures() {
        JSONObject all = new JSONObject();
        for (Map.Entry<String, JSONObject> entry : caches.entrySet()) {
            try {
                all.put(entry.getKey(), entry.getValue());
            } catch (org.json.JSONException ignored) {
            }
        }
        return all;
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
