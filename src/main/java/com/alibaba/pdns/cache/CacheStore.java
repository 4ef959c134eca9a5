package com.alibaba.pdns.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The process-wide store behind DnsCacheManager, bounded by DNSResolver.setMaxCacheSize (oldest
 * entry out first).
 */
public class CacheStore {

    public static class CacheEntry {
        private final Object value;

        CacheEntry(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    private static volatile int maxSize = 100;

    private static final Map<String, CacheEntry> ENTRIES = new LinkedHashMap<String, CacheEntry>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
            return size() > maxSize;
        }
    };

    public static synchronized Map<String, CacheEntry> entries() {
        return new LinkedHashMap<>(ENTRIES);
    }

    public static synchronized CacheEntry get(String key) {
        return ENTRIES.get(key);
    }

    public static synchronized void put(String key, Object value) {
        ENTRIES.put(key, new CacheEntry(value));
    }

    public static synchronized void remove(String key) {
        ENTRIES.remove(key);
    }

    /** Removes the entry whose key has this hash code. */
    public static synchronized void removeEntry(Integer keyHash) {
        Iterator<String> it = ENTRIES.keySet().iterator();
        while (it.hasNext()) {
            if (keyHash != null && it.next().hashCode() == keyHash) it.remove();
        }
    }

    public static synchronized void clear() {
        ENTRIES.clear();
    }

    public static void setMaxSize(int size) {
        maxSize = Math.max(size, 1);
    }
}
