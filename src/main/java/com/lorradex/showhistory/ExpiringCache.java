package com.lorradex.showhistory;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@Keep({0, 1, 339, 19})
public final class ExpiringCache {
    /** Entry expires after this time (milliseconds). */
    private final static long CACHE_EXPIRE_MS = 5L * 60 * 1000;
    /** Minimum interval between cleanup operations (milliseconds). */
    private final static long CLEANUP_INTERVAL_MS = 30 * 1000;
    /** Maximum number of cached entries. */
    private final static int CACHE_MAX_ITEMS = 256;

    // Wrapped by synchronizedMap, so single calls are atomic but iteration must hold the map's own
    // lock.
    public final static Map<String, TimedValue<CacheEntryInfo>> cache;
    public static volatile long lastCleanupTime = 0;

    static {
        // Insertion order, not access order, so the size cap evicts the oldest inserted entry;
        // reads and takes never refresh an entry's place.
        cache = Collections.synchronizedMap(new LinkedHashMap<String, TimedValue<CacheEntryInfo>>(16, 0.75f, false) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, TimedValue<CacheEntryInfo>> eldest) {
                // Called after each insert, so the map holds at most 256 entries and the 257th put
                // drops the oldest.
                return size() > CACHE_MAX_ITEMS;
            }
        });
    }

    public static void put(String key, CacheEntryInfo info) {
        if (key == null || info == null) return;

        // Re-putting a key resets its timestamp but keeps its original insertion position for
        // eviction.
        cache.put(key, new TimedValue<>(info, currentTime()));
        cleanupIfDue();
    }

    public static CacheEntryInfo take(String key) {
        if (key == null) return null;

        // Removes before checking expiry, so an expired entry is discarded and a second take for
        // the same key also returns null.
        TimedValue<CacheEntryInfo> timed = cache.remove(key);
        if (timed == null) return null;
        if (isExpired(timed.timestamp, CACHE_EXPIRE_MS)) {
            return null;
        }
        return timed.value;
    }

    public static CacheEntryInfo get(String key) {
        if (key == null) return null;

        TimedValue<CacheEntryInfo> timed = cache.get(key);
        if (timed == null) return null;
        if (isExpired(timed.timestamp, CACHE_EXPIRE_MS)) {
            cache.remove(key);
            return null;
        }
        return timed.value;
    }

    private static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Return true when a timed value has exceeded its lifetime.
     *
     * @param timestamp Entry creation time in milliseconds.
     * @param ttlMs Lifetime in milliseconds, or a non-positive value to disable expiration.
     */
    private static boolean isExpired(long timestamp, long ttlMs) {
        // Expiry is inclusive: with a 300000 ms lifetime, an entry stored at t=0 is expired at
        // exactly t=300000.
        return ttlMs > 0 && (currentTime() - timestamp) >= ttlMs;
    }

    /** Run cleanup only after the configured interval has elapsed. */
    private static void cleanupIfDue() {
        long now = currentTime();
        // At most one sweep per 30 s; expired entries between sweeps stay until read, taken or
        // pushed out by the size cap.
        if (now - lastCleanupTime < CLEANUP_INTERVAL_MS) return;
        lastCleanupTime = now;

        evictExpired(cache, CACHE_EXPIRE_MS, now);
    }

    /**
     * Remove null entries and entries that are older than the configured lifetime.
     *
     * @param entries Mutable map containing creation timestamps.
     * @param ttlMs Lifetime in milliseconds, or a non-positive value to disable cleanup.
     * @param now Current time in milliseconds.
     */
    private static <T> void evictExpired(Map<String, TimedValue<T>> entries, long ttlMs, long now) {
        if (ttlMs <= 0) return;

        // Locks the synchronized wrapper itself, because iterating it without its lock could throw
        // ConcurrentModificationException under concurrent puts.
        synchronized (entries) {
            Iterator<Map.Entry<String, TimedValue<T>>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                TimedValue<T> value = iterator.next().getValue();
                if (value == null || (now - value.timestamp) >= ttlMs) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Return a copy of {@code text} with all underscore characters removed, or a single space
     * when the input is empty or consists only of underscores.
     */
    public static String stripUnderscores(String text) {
        if (TextUtils.isEmpty(text)) return " ";
        final int firstUnderscore = text.indexOf('_');
        if (firstUnderscore < 0) return text;

        final int length = text.length();
        // One slot shorter than the input is enough because at least one underscore is known to be
        // dropped.
        final char[] out = new char[length - 1];
        int pos = 0;

        // Characters before the first underscore are copied in bulk; scanning resumes just after
        // it.
        if (firstUnderscore > 0) {
            text.getChars(0, firstUnderscore, out, 0);
            pos = firstUnderscore;
        }

        for (int i = firstUnderscore + 1; i < length; i++) {
            final char ch = text.charAt(i);
            if (ch == '_') continue;
            out[pos++] = ch;
        }

        // Only underscores were present, for example "__", so the empty result becomes a single
        // space like empty input.
        if (pos == 0) return " ";
        return new String(out, 0, pos);
    }

    @Keep({0, 1, 339, 226})
    private static final class TimedValue<T> {
        public final T value;
        public final long timestamp;

        public TimedValue(T value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    @Keep({0, 1, 339, 220})
    public static final class CacheEntryInfo {
        public final String label;
        public final String detail;
        public final String source;
        public final Boolean enabled;
        public final String tag;
        public final int level;

        /** Construct metadata with underscores stripped from the text fields. */
        public CacheEntryInfo(String label, String detail, String source, Boolean enabled, String tag, int level) {
            this.label = stripUnderscores(label);
            this.detail = stripUnderscores(detail);
            this.source = stripUnderscores(source);
            this.enabled = enabled;
            // Empty or null tag becomes a single space; unlike the other text fields, underscores
            // are kept.
            this.tag = TextUtils.isEmpty(tag) ? " " : tag;
            this.level = level;
        }
    }
}
