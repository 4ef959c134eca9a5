/*
 * Records cache entries for ad requests, each keyed by a String that is later compared with the
 * tag of OkHttp calls, and summarizes how many calls match those entries. cacheResponse stores an
 * entry built from a request's info map and removeKey drops it. countCached and hasCached match
 * the running calls of a weakly held Dispatcher against a copy of the map. report builds throttled
 * statistics for two call lists and hands them to the callback. Configuration lives in static
 * volatile fields, and the private helpers that change or copy the map synchronize on the class.
 * configure must enable the manager first, because setHost, cacheResponse and the queries do
 * nothing while it is disabled.
 */
package com.lorradex.adcache;

import android.text.TextUtils;

import com.lorradex.cp.Keep;
import okhttp3.Call;
import okhttp3.Dispatcher;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告缓存管理器，用于维护缓存 key 并输出缓存摘要。
 */
@Keep({0, 1, 1735, 19})
public final class AdCacheManager {

    // Master switch for caching, host tracking and reporting; turning it off through configure
    // also empties the cache.
    public static volatile boolean enabled = false;
    // report and canRequest require strictly more matching calls than this; configure stores any
    // negative count as 0.
    public static volatile int minCount = 0;
    public static volatile long intervalMillis = 60_000L;
    // Time of the last report that produced a snapshot; 0 means none yet, so the next eligible
    // report is not throttled.
    public static volatile long lastRequestTime = 0L;
    // Independent of enabled: it gates only getRit, not caching or reporting.
    public static volatile boolean adsEnabled = false;

    // Held weakly so this class does not keep the Dispatcher alive; once it is collected the
    // queries return 0 or false.
    public static volatile WeakReference<Dispatcher> hostRef = null;
    public static volatile ResultCallback callback = null;

    // Maps a request key to its entry in insertion order; storing an existing key again replaces
    // the entry but keeps its original position.
    public static final LinkedHashMap<String, CacheEntry> cache = new LinkedHashMap<>();

    public interface ResultCallback {
        void onResult(CacheResult result);
    }

    public static void setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    // Example: configure(-3, 0, true) stores minCount 0 and intervalMillis 60000; passing false
    // also empties the cache, resets the throttle and forgets the host.
    public static void configure(int count, long intervalMs, boolean enabledFlag) {
        enabled = enabledFlag;
        minCount = Math.max(count, 0);
        intervalMillis = intervalMs > 0L ? intervalMs : 60_000L;
        if (!enabledFlag) {
            clear();
            lastRequestTime = 0L;
            hostRef = null;
        }
    }

    public static void setAdsEnabled(boolean enabledFlag) {
        adsEnabled = enabledFlag;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    // Needs both enabled and an "is_get_ads" value that is Boolean true; a String "true" does not
    // count.
    public static boolean isCacheable(Map<String, Object> infoMap) {
        return enabled && infoMap != null && isGetAds(infoMap);
    }

    // Gated by adsEnabled rather than enabled, and returns null for a missing, non-String or empty
    // "get_ads_rit", unlike extractRit, which substitutes "unknown".
    public static String getRit(Map<String, Object> infoMap) {
        if (!adsEnabled || infoMap == null || !isGetAds(infoMap)) {
            return null;
        }
        Object ritValue = infoMap.get("get_ads_rit");
        return ritValue instanceof String && !TextUtils.isEmpty((String) ritValue) ? (String) ritValue : null;
    }

    // now becomes the entry's timestamp when the info map has no numeric "get_ads_request_ts".
    public static void cacheResponse(Map<String, Object> infoMap, Object key, long now) {
        if (!isCacheable(infoMap)) {
            return;
        }
        try {
            putEntry(infoMap, key, now);
        } catch (Exception ignored) {
            // Failures while storing an entry are ignored.
        }
    }

    // Applies the same test as snapshot but leaves lastRequestTime alone, so calling it never uses
    // up the interval. Example: with minCount 2, intervalMillis 60000 and lastRequestTime 100000,
    // matchCount 3 at now 150000 gives false because 50000 < 60000, and at now 160000 gives true.
    public static boolean canRequest(int matchCount, long now) {
        return enabled && matchCount > minCount && (lastRequestTime <= 0L || now - lastRequestTime >= intervalMillis);
    }

    // snapshot returns null unless the count and interval conditions hold; buildResult then
    // returns null and the callback is skipped. The callback runs on the calling thread inside the
    // try block, so anything it throws is swallowed too.
    public static void report(int matchCount, List<Call> matchTasks, List<Call> fallbackTasks, long now) {
        try {
            CacheSnapshot snapshot = snapshot(matchCount, now);
            CacheResult result = buildResult(snapshot, matchTasks, fallbackTasks);
            // Read once into a local so a concurrent setCallback cannot swap it between the null
            // check and the call.
            ResultCallback cb = callback;
            if (result != null && cb != null) {
                cb.onResult(result);
            }
        } catch (Exception ignored) {
            // Failures while reporting are ignored.
        }
    }

    public static void removeKey(Object key) {
        if (!(key instanceof String)) {
            return;
        }
        try {
            removeEntry((String) key);
        } catch (Exception ignored) {
            // Failures while removing an entry are ignored.
        }
    }

    // Ignored while disabled, so it must follow configure with the flag set to true.
    public static void setHost(Dispatcher host) {
        if (!enabled || host == null) {
            return;
        }
        hostRef = new WeakReference<>(host);
    }

    public static int countCached(String rit) {
        WeakReference<Dispatcher> ref = hostRef;
        Dispatcher host = ref == null ? null : ref.get();
        if (!enabled || host == null || TextUtils.isEmpty(rit)) {
            return 0;
        }
        try {
            // OkHttp's runningCalls covers only calls already executing, so queued calls are not
            // matched.
            List<Call> tasks = host.runningCalls();
            // Matching runs on a copy so the class lock is not held while iterating the calls.
            Map<String, CacheEntry> cacheSnapshot = copyCache();
            return countEntries(tasks, cacheSnapshot, rit);
        } catch (Exception ignored) {
            return 0;
        }
    }

    // Unlike countCached, only entries stored with canMerge false make this true.
    public static boolean hasCached(String rit) {
        WeakReference<Dispatcher> ref = hostRef;
        Dispatcher host = ref == null ? null : ref.get();
        if (!enabled || host == null || TextUtils.isEmpty(rit)) {
            return false;
        }
        try {
            List<Call> tasks = host.runningCalls();
            Map<String, CacheEntry> cacheSnapshot = copyCache();
            return hasValidEntry(tasks, cacheSnapshot, rit);
        } catch (Exception ignored) {
            return false;
        }
    }

    // Non-String keys are dropped because lookups compare against String request tags.
    private static synchronized void putEntry(Map<String, Object> infoMap, Object key, long now) {
        if (!(key instanceof String)) {
            return;
        }
        long timestamp = toTimestamp(infoMap.get("get_ads_request_ts"), now);
        String rit = extractRit(infoMap);
        boolean canMergeSame = toBoolean(infoMap.get("can_merge_same_rit_request"));
        cache.put((String) key, new CacheEntry(rit, timestamp, canMergeSame));
    }

    private static synchronized void removeEntry(String key) {
        cache.remove(key);
    }

    // The interval check and the lastRequestTime update happen under one lock, so with a positive
    // interval two concurrent reports within one interval cannot both get a snapshot.
    private static synchronized CacheSnapshot snapshot(int matchCount, long now) {
        if (!enabled || matchCount <= minCount || !isIntervalElapsed(now)) {
            return null;
        }
        Map<String, CacheEntry> snapshot = new HashMap<>(cache);
        lastRequestTime = now;
        // The size stored here is matchCount, so CacheResult.snapshotSize carries the caller's
        // match count rather than the number of cached entries.
        return new CacheSnapshot(snapshot, matchCount);
    }

    private static synchronized void clear() {
        cache.clear();
    }

    private static synchronized Map<String, CacheEntry> copyCache() {
        return new HashMap<>(cache);
    }

    // Both lists are matched against the same copied map, so their counts reflect one state; only
    // the match list supplies the min and max timestamps.
    private static CacheResult buildResult(CacheSnapshot snapshot, List<Call> matchTasks, List<Call> fallbackTasks) {
        if (snapshot == null) {
            return null;
        }
        CacheStats matchStats = computeStats(matchTasks, snapshot.entries);
        CacheStats fallbackStats = computeStats(fallbackTasks, snapshot.entries);
        return new CacheResult(
                snapshot.size,
                matchStats.count,
                matchStats.minTimestamp,
                matchStats.maxTimestamp,
                matchStats.countsByRit,
                fallbackStats.count,
                fallbackStats.countsByRit
        );
    }

    private static boolean isGetAds(Map<String, Object> infoMap) {
        Object isGetAds = infoMap.get("is_get_ads");
        return isGetAds instanceof Boolean && (Boolean) isGetAds;
    }

    private static String extractRit(Map<String, Object> infoMap) {
        Object ritValue = infoMap.get("get_ads_rit");
        if (ritValue instanceof String && !TextUtils.isEmpty((String) ritValue)) {
            return (String) ritValue;
        }
        return "unknown";
    }

    // Other Number types go through longValue, so a Double 1500.9 becomes 1500; null or a String
    // yields the fallback.
    private static long toTimestamp(Object value, long fallback) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return fallback;
    }

    private static boolean toBoolean(Object value) {
        return value instanceof Boolean && (Boolean) value;
    }

    // Stops at the first call whose tag maps to an entry with the requested rit and canMerge
    // false.
    private static boolean hasValidEntry(List<Call> tasks, Map<String, CacheEntry> cacheSnapshot, String rit) {
        if (tasks == null || cacheSnapshot == null) {
            return false;
        }
        for (Call task : tasks) {
            String key = extractKey(task);
            if (key == null) {
                continue;
            }
            CacheEntry entry = cacheSnapshot.get(key);
            if (entry != null && rit.equals(entry.rit) && !entry.canMerge) {
                return true;
            }
        }
        return false;
    }

    // Entries with a timestamp of 0 or less are counted but left out of the min/max range, where 0
    // means no value. Example: timestamps 0, 500 and 300 give count 3, min 300 and max 500.
    private static CacheStats computeStats(List<Call> tasks, Map<String, CacheEntry> cacheSnapshot) {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        if (tasks == null) {
            return new CacheStats(0, counts, 0L, 0L);
        }
        int count = 0;
        long minTimestamp = 0L;
        long maxTimestamp = 0L;
        for (Call task : tasks) {
            CacheEntry entry = findEntry(task, cacheSnapshot);
            if (entry == null) {
                continue;
            }
            count++;
            increment(counts, entry.rit);
            long ts = entry.timestamp;
            if (ts > 0L) {
                // minTimestamp starts at 0, so the first positive timestamp always replaces it.
                if (minTimestamp <= 0L || ts < minTimestamp) {
                    minTimestamp = ts;
                }
                if (ts > maxTimestamp) {
                    maxTimestamp = ts;
                }
            }
        }
        return new CacheStats(count, counts, minTimestamp, maxTimestamp);
    }

    // Counts every entry with the rit, whatever its canMerge flag.
    private static int countEntries(List<Call> tasks, Map<String, CacheEntry> cacheSnapshot, String rit) {
        if (tasks == null) {
            return 0;
        }
        int count = 0;
        for (Call task : tasks) {
            CacheEntry entry = findEntry(task, cacheSnapshot);
            if (entry != null && rit.equals(entry.rit)) {
                count++;
            }
        }
        return count;
    }

    // Because the map is a LinkedHashMap, rits keep the order in which they were first seen among
    // the calls.
    private static void increment(LinkedHashMap<String, Integer> map, String key) {
        Integer current = map.get(key);
        if (current == null) {
            map.put(key, 1);
        } else {
            map.put(key, current + 1);
        }
    }

    // A call without a String tag yields a null key, and HashMap.get(null) returns null, so such
    // calls simply do not match.
    private static CacheEntry findEntry(Call task, Map<String, CacheEntry> cacheSnapshot) {
        if (cacheSnapshot == null) {
            return null;
        }
        try {
            return cacheSnapshot.get(extractKey(task));
        } catch (Exception ignored) {
            return null;
        }
    }

    // The key is the OkHttp Request.tag(); a call matches only if that tag equals the String key
    // given to cacheResponse.
    private static String extractKey(Call task) {
        if (task == null || task.request() == null) {
            return null;
        }
        Object key = task.request().tag();
        return key instanceof String ? (String) key : null;
    }

    private static boolean isIntervalElapsed(long now) {
        return lastRequestTime <= 0L || now - lastRequestTime >= intervalMillis;
    }

    // Result handed to the callback by report; the fields are final and the two count maps are
    // read-only views of maps built in computeStats.
    @Keep({0, 1, 1735, 226})
    public static final class CacheResult {
        public final int snapshotSize;
        // Number of matchTasks whose tag had a cache entry.
        public final int matchCount;
        public final long minTimestamp;
        public final long maxTimestamp;
        // Per-rit counts among the matched calls, in first-seen order; entries stored without a
        // rit appear under "unknown".
        public final Map<String, Integer> matchCounts;
        // Computed like matchCount but over fallbackTasks; no timestamps are kept for these.
        public final int fallbackMatchCount;
        public final Map<String, Integer> fallbackMatchCounts;

        private CacheResult(int snapshotSize, int matchCount, long minTimestamp, long maxTimestamp,
                            Map<String, Integer> matchCounts, int fallbackMatchCount, Map<String, Integer> fallbackMatchCounts) {
            this.snapshotSize = snapshotSize;
            this.matchCount = matchCount;
            this.minTimestamp = minTimestamp;
            this.maxTimestamp = maxTimestamp;
            this.matchCounts = Collections.unmodifiableMap(matchCounts);
            this.fallbackMatchCount = fallbackMatchCount;
            this.fallbackMatchCounts = Collections.unmodifiableMap(fallbackMatchCounts);
        }
    }

    // One cached request: its rit, its request timestamp and its merge flag.
    @Keep({0, 1, 1735, 1705})
    private static final class CacheEntry {
        public final String rit;
        public final long timestamp;
        // Taken from "can_merge_same_rit_request"; anything but Boolean true stores false, and
        // hasCached looks only for such false entries.
        public final boolean canMerge;

        private CacheEntry(String rit, long timestamp, boolean canMerge) {
            this.rit = rit;
            this.timestamp = timestamp;
            this.canMerge = canMerge;
        }
    }

    // A copy of the cache paired with the match count passed to report.
    @Keep({0, 1, 1735, 1125})
    private static final class CacheSnapshot {
        public final Map<String, CacheEntry> entries;
        public final int size;

        private CacheSnapshot(Map<String, CacheEntry> entries, int size) {
            this.entries = entries;
            this.size = size;
        }
    }

    // Per-list totals computed by computeStats before they are merged into a CacheResult.
    @Keep({0, 1, 1735, 220})
    private static final class CacheStats {
        public final int count;
        public final Map<String, Integer> countsByRit;
        public final long minTimestamp;
        public final long maxTimestamp;

        private CacheStats(int count, Map<String, Integer> countsByRit, long minTimestamp, long maxTimestamp) {
            this.count = count;
            this.countsByRit = countsByRit;
            this.minTimestamp = minTimestamp;
            this.maxTimestamp = maxTimestamp;
        }
    }
}
