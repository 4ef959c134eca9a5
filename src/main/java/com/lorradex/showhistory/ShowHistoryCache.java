/*
 * Counts how often each show id is displayed per load component and turns those counts into a
 * comma-separated feature string for requests. recordShow adds to the in-memory buckets for the
 * current day and hands the running count to ShowHistory on a worker. ensureHistoryLoaded fills
 * otherDayBuckets from ShowHistory, and persistBuckets writes them as JSON to a key-value store.
 * buildShowListSnapshot merges history (or that saved JSON when no history is in memory) with
 * today's records and encodes them. rollDayIfChanged, called before recording and snapshotting,
 * moves today's buckets into history when the local day changes, and each bucket list is guarded
 * by its own monitor.
 */
package com.lorradex.showhistory;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.storage.Statement;
import com.lorradex.storageprovider.StorageProvider;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.worker.LogWorkerTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep(value = {0, 1, 339, 29})
public final class ShowHistoryCache {

    // Immutable once built; every change to a count replaces the record in its list rather than
    // editing it.
    @Keep(value = {0, 1, 339, 570})
    public static final class ShowRecord {

        public final String loadCompId;
        public final String showId;
        public final String pageName;
        public final String tabName;
        // Number of displays; records with a count of zero or less are skipped by every merge,
        // encode and save path here.
        public final int count;

        public ShowRecord(String loadCompId, String showId, String pageName, String tabName, int count) {
            this.loadCompId = loadCompId;
            this.showId = showId;
            this.pageName = pageName;
            this.tabName = tabName;
            this.count = count;
        }
        
    }

    @Keep(value = {0, 1, 339, 2449})
    public static final class ShowSnapshot {

        public final String featureString;
        // 0 or 1 when nothing was encoded, otherwise 2 to 6 depending on which sources
        // contributed, as chosen by computeSnapshotType.
        public final int resultType;

        private ShowSnapshot(String featureString, int resultType) {
            this.featureString = featureString;
            this.resultType = resultType;
        }
        
    }

    // Keyed by load component id; each list is locked on itself whenever it is read or changed.
    public static final Map<String, ArrayList<ShowRecord>> currentDayBuckets = new ConcurrentHashMap<>();
    // Holds merged counts from earlier days; rollDayIfChanged and ensureHistoryLoaded add to it,
    // and saveSnapshot persists it.
    public static final Map<String, ArrayList<ShowRecord>> otherDayBuckets = new ConcurrentHashMap<>();
    // True while a history load task is queued or running, so at most one load is active at a
    // time.
    public static final AtomicBoolean loadingHistory = new AtomicBoolean(false);
    // Set true after a load that matched the current day, or after a load failure; while true,
    // ensureHistoryLoaded does nothing, and a day roll or a load that crossed midnight clears it.
    public static final AtomicBoolean historyFailed = new AtomicBoolean(false);
    // Local-time day index from dayIndex, compared against the clock to detect a day change.
    public static volatile long currentDay = dayIndex(System.currentTimeMillis());
    // Lazily loaded from storage by getDayKeys and then used as the lock for all changes to the
    // day set.
    public static volatile HashSet<Long> showDays;
    // Cached parse of the stored show list; saveSnapshot replaces it with the data it just wrote.
    public static volatile Map<String, ArrayList<ShowRecord>> savedBuckets;
    // Opened once when the class is initialised, using the app id available at that moment.
    public static final Statement spStore = StorageProvider.open(ActivityTracker.getInstance().getAppId(), "stage_f_show");

    private ShowHistoryCache() {
    }

    // The unlocked check keeps the common same-day path cheap, and the recheck inside the lock
    // ensures only one thread performs the roll.
    private static void rollDayIfChanged() {
        long today = dayIndex(System.currentTimeMillis());
        if (today == currentDay) {
            return;
        }
        synchronized (ShowHistoryCache.class) {
            today = dayIndex(System.currentTimeMillis());
            if (today == currentDay) {
                return;
            }
            // Today's counts are copied and added to history before clearing, so no display is
            // lost across midnight.
            mergeBucketMaps(otherDayBuckets, snapshotBuckets(currentDayBuckets));
            currentDayBuckets.clear();
            currentDay = today;
            // Clearing this lets the next ensureHistoryLoaded reload history for the new day.
            historyFailed.set(false);
            final int keepDays = RemoteConfig.getWindowDays();
            scheduleClean(keepDays);
            scheduleSave();
        }
    }

    // Runs on a worker so trimming stored history does not block the caller.
    private static void scheduleClean(final int windowDays) {
        try {
            TaskExecutor.execute(new LogWorkerTask("hty_clean") {
                @Override
                public void run() {
                    try {
                        ShowHistory.trimHistory(windowDays);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    // Shows without a component id or show id are ignored, and empty page or tab names are stored
    // as a single space.
    public static void recordShow(String loadCompId, String showId, String showPageName, String showTabName) {
        DebugLog.logWarning("step1/3 recordShow,loadCompId=" + loadCompId + ",showId=" + showId
                + ",showPageName=" + showPageName + ",showTabName=" + showTabName);
        if (TextUtils.isEmpty(loadCompId) || TextUtils.isEmpty(showId)) {
            return;
        }
        try {
            rollDayIfChanged();
            // The day is read after the roll so the saved count is attributed to the same day
            // whose bucket is updated.
            final long day = currentDay;
            ArrayList<ShowRecord> bucket = getOrCreateBucket(currentDayBuckets, loadCompId);
            final ShowRecord finalRecord;
            // The find-and-replace runs under the bucket lock so two concurrent calls for the same
            // show id cannot both start from the same old count.
            synchronized (bucket) {
                int index = indexOfShow(bucket, showId);
                if (index >= 0) {
                    ShowRecord old = bucket.get(index);
                    // Example: an existing count of 2 becomes a new record with count 3, taking
                    // the latest page and tab names.
                    finalRecord = new ShowRecord(loadCompId, showId, defaultIfEmpty(showPageName), defaultIfEmpty(showTabName), old.count + 1);
                    bucket.set(index, finalRecord);
                } else {
                    finalRecord = new ShowRecord(loadCompId, showId, defaultIfEmpty(showPageName), defaultIfEmpty(showTabName), 1);
                    bucket.add(finalRecord);
                }
            }
            TaskExecutor.execute(new LogWorkerTask("hty_show") {
                @Override
                public void run() {
                    try {
                        // The running total for the day is passed, not an increment, so storage
                        // holds the latest in-memory count.
                        ShowHistory.saveShow(day, finalRecord, finalRecord.count);
                        DebugLog.logWarning("step2/3 recordShow,saveDayCount->hty_show=(" + day + ","
                                + finalRecord.loadCompId + "," + finalRecord.pageName + ","
                                + finalRecord.tabName + "," + finalRecord.showId + ","
                                + finalRecord.count + ")");
                        ShowHistoryCache.recordDay(day, RemoteConfig.getWindowDays());
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    // Callers may call this on every request; the flag checks make repeated calls return
    // immediately.
    public static void ensureHistoryLoaded() {
        if (historyFailed.get()) {
            return;
        }
        if (!loadingHistory.compareAndSet(false, true)) {
            return;
        }
        final long day = currentDay;
        // One day fewer than the window, because today is kept in currentDayBuckets; a window of 7
        // loads 6 earlier days, and a window of 0 or 1 loads none.
        final int historyDays = Math.max(RemoteConfig.getWindowDays() - 1, 0);
        try {
            TaskExecutor.execute(new LogWorkerTask("hty_show_load") {
                @Override
                public void run() {
                    try {
                        DebugLog.logDebug("ensureHistoryLoaded,start,winDays=" + RemoteConfig.getWindowDays()
                                + ",loadDay=" + day + ",historyDaysLimit=" + historyDays);
                        ShowHistory.LoadResult rs = ShowHistory.loadHistory(historyDays, day);
                        Map<String, ArrayList<ShowRecord>> previousDays = rs.previous;
                        // This local map shadows the static field of the same name, which is why
                        // the block below reads the day through getCurrentDay().
                        Map<String, ArrayList<ShowRecord>> currentDay = rs.today;
                        DebugLog.logDebug("ensureHistoryLoaded,queryRecentDaysSplit,history="
                                + DebugLog.describeRoutes(previousDays) + ",currentDay="
                                + DebugLog.describeRoutes(currentDay));
                        synchronized (ShowHistoryCache.class) {
                            // If the day has not changed during the load, history is replaced
                            // outright and today's stored counts are folded into the in-memory
                            // counts for today.
                            if (day == ShowHistoryCache.getCurrentDay()) {
                                ShowHistoryCache.getOtherDayBuckets().clear();
                                ShowHistoryCache.copyBuckets(ShowHistoryCache.getOtherDayBuckets(), previousDays);
                                ShowHistoryCache.mergeLoadedBuckets(currentDay);
                                ShowHistoryCache.getHistoryFailed().set(true);
                            } else {
                                // The day rolled while loading, so the loaded "today" is now a
                                // past day and both maps are added to history; the flag is cleared
                                // so a later call loads again for the new day.
                                ShowHistoryCache.mergeBuckets(ShowHistoryCache.getOtherDayBuckets(), previousDays);
                                ShowHistoryCache.mergeBuckets(ShowHistoryCache.getOtherDayBuckets(), currentDay);
                                ShowHistoryCache.getHistoryFailed().set(false);
                            }
                        }
                        // Persisting happens outside the class lock, since saveSnapshot copies
                        // each list under its own lock.
                        ShowHistoryCache.persistBuckets();
                    } catch (Throwable ignored) {
                        // A failed load blocks further loads until a day roll clears the flag.
                        ShowHistoryCache.getHistoryFailed().set(true);
                    } finally {
                        ShowHistoryCache.getLoadingHistory().set(false);
                    }
                }
            });
        } catch (Throwable ignored) {
            // The task could not be queued, so the loading flag is released here instead of in the
            // task's finally block.
            loadingHistory.set(false);
            historyFailed.set(true);
        }
    }

    // Writes a JSON array of objects holding load_component_id and a buckets array of show_id,
    // s_page_name, s_t_name and cnt items.
    private static void saveSnapshot() throws JSONException {
        Map<String, ArrayList<ShowRecord>> copy = snapshotBuckets(otherDayBuckets);
        Map<String, ArrayList<ShowRecord>> canonicalBuckets = new HashMap<>();
        JSONArray arr = new JSONArray();
        for (Map.Entry<String, ArrayList<ShowRecord>> e : copy.entrySet()) {
            String compId = e.getKey();
            ArrayList<ShowRecord> recs = e.getValue();
            // Components whose list is empty, or whose records are all filtered out, are left out
            // of both the JSON and the cache.
            if (TextUtils.isEmpty(compId) || recs == null || recs.isEmpty()) continue;
            JSONArray items = new JSONArray();
            ArrayList<ShowRecord> canonicalItems = new ArrayList<ShowRecord>(recs.size());
            for (ShowRecord r : recs) {
                if (r == null || TextUtils.isEmpty(r.showId) || r.count <= 0) continue;
                JSONObject o = new JSONObject();
                o.put("show_id", r.showId);
                o.put("s_page_name", r.pageName);
                o.put("s_t_name", r.tabName);
                o.put("cnt", r.count);
                items.put(o);
                canonicalItems.add(r);
            }
            if (items.length() <= 0) continue;
            JSONObject entry = new JSONObject();
            entry.put("load_component_id", compId);
            entry.put("buckets", items);
            arr.put(entry);
            canonicalBuckets.put(compId, canonicalItems);
        }
        DebugLog.logInfo("step3/3 saveSpSnapshot,show_list=" + arr);
        spStore.putString("show_list", arr.toString());
        // Caching exactly what was written lets loadBucketSnapshot skip parsing storage.
        savedBuckets = canonicalBuckets;
    }

    private static void scheduleSave() {
        TaskExecutor.execute(new LogWorkerTask("hty_sp_save") {
            @Override
            public void run() {
                persistBuckets();
            }
        });
    }

    private static void trySaveSnapshot() {
        try {
            saveSnapshot();
        } catch (Throwable ignored) {
        }
    }

    // Adds a day to the stored set of days that had shows, keeping at most keepDays of the newest.
    public static void recordDay(long day, int keepDays) {
        if (keepDays <= 0) {
            return;
        }
        try {
            HashSet<Long> days = getDayKeys();
            synchronized (days) {
                // A day already present means the stored set is unchanged, so the write is
                // skipped.
                if (!days.add(day)) {
                    return;
                }
                trimDays(days, keepDays);
                spStore.putString("has_days", serializeDays(days));
            }
        } catch (Throwable ignored) {
        }
    }

    // Double-checked lazy load; the same set instance is returned afterwards so callers can lock
    // on it.
    private static HashSet<Long> getDayKeys() {
        HashSet<Long> local = showDays;
        if (local != null) {
            return local;
        }
        synchronized (ShowHistoryCache.class) {
            local = showDays;
            if (local != null) {
                return local;
            }
            local = loadDayKeys();
            showDays = local;
            return local;
        }
    }

    // Bad or missing stored text yields an empty set, and entries that cannot be read as numbers
    // become 0.
    private static HashSet<Long> loadDayKeys() {
        HashSet<Long> out = new HashSet<Long>();
        try {
            String raw = spStore.getString("has_days", "[]");
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
                out.add(arr.optLong(i, 0L));
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    // Drops the smallest day until the limit is met; with days {10, 11, 12, 13} and keepDays 3,
    // day 10 is removed.
    private static void trimDays(HashSet<Long> days, int keepDays) {
        while (days.size() > keepDays) {
            long minDay = Long.MAX_VALUE;
            for (Long day : days) {
                if (day != null && day < minDay) {
                    minDay = day;
                }
            }
            days.remove(minDay);
        }
    }

    // Produces a JSON number array such as [12,13] that loadDayKeys can read back; the capacity is
    // only a sizing hint.
    private static String serializeDays(HashSet<Long> days) {
        StringBuilder sb = new StringBuilder(days.size() * 8 + 2);
        sb.append('[');
        boolean first = true;
        for (Long day : days) {
            if (day == null) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            sb.append(day.longValue());
            first = false;
        }
        sb.append(']');
        return sb.toString();
    }

    // The copy is taken under the set's lock, and null entries are skipped, which is when the
    // shorter trimmed array is returned.
    public static long[] getDayKeyArray() {
        HashSet<Long> days = getDayKeys();
        synchronized (days) {
            final int size = days.size();
            long[] out = new long[size];
            int i = 0;
            for (Long day : days) {
                if (day == null) continue;
                out[i++] = day;
            }
            if (i == size) {
                return out;
            }
            long[] trimmed = new long[i];
            System.arraycopy(out, 0, trimmed, 0, i);
            return trimmed;
        }
    }

    // Replaces the whole day set with the given days, then trims and stores it; a null collection
    // or a non-positive limit leaves it unchanged.
    public static void setDays(Collection<Long> sourceDays, int keepDays) {
        if (keepDays <= 0 || sourceDays == null) {
            return;
        }
        try {
            HashSet<Long> days = getDayKeys();
            synchronized (days) {
                days.clear();
                for (Long day : sourceDays) {
                    if (day != null) {
                        days.add(day);
                    }
                }
                trimDays(days, keepDays);
                spStore.putString("has_days", serializeDays(days));
            }
        } catch (Throwable ignored) {
        }
    }

    // Parses the stored show list once and caches the result, even when empty or partly parsed
    // after an error, so storage is not read again until saveSnapshot replaces it.
    private static Map<String, ArrayList<ShowRecord>> loadBucketSnapshot() {
        Map<String, ArrayList<ShowRecord>> local = savedBuckets;
        if (local != null) {
            return local;
        }
        Map<String, ArrayList<ShowRecord>> out = new HashMap<String, ArrayList<ShowRecord>>();
        try {
            String raw = spStore.getString("show_list", "[]");
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj == null) continue;
                String compId = obj.optString("load_component_id", "");
                if (TextUtils.isEmpty(compId)) continue;
                JSONArray buckets = obj.optJSONArray("buckets");
                if (buckets == null || buckets.length() <= 0) continue;
                ArrayList<ShowRecord> recs = new ArrayList<ShowRecord>(buckets.length());
                for (int j = 0; j < buckets.length(); j++) {
                    JSONObject bucket = buckets.optJSONObject(j);
                    if (bucket == null) continue;
                    String showId = bucket.optString("show_id", "");
                    int count = bucket.optInt("cnt", 0);
                    if (TextUtils.isEmpty(showId) || count <= 0) continue;
                    // Missing page or tab names default to a single space, which appendSafe later
                    // prints as "null".
                    recs.add(new ShowRecord(compId, showId,
                            bucket.optString("s_page_name", " "),
                            bucket.optString("s_t_name", " "),
                            count));
                }
                if (!recs.isEmpty()) {
                    out.put(compId, recs);
                }
            }
        } catch (Throwable ignored) {
        }
        savedBuckets = out;
        return out;
    }

    // Empty component ids get an empty feature string with type 1 when history is ready or
    // loading, else 0.
    public static ShowSnapshot buildShowListSnapshot(String loadCompId) {
        DebugLog.logMessage("step2/5 buildShowListSnapshotForRequest,loadCompId=" + loadCompId);
        rollDayIfChanged();
        // Read before ensureHistoryLoaded, so a load started by this call does not count as ready.
        boolean ready = historyFailed.get();
        ensureHistoryLoaded();
        if (TextUtils.isEmpty(loadCompId)) {
            return new ShowSnapshot("", ready || loadingHistory.get() ? 1 : 0);
        }

        Map<String, ArrayList<ShowRecord>> currentMap = currentDayBuckets;
        Map<String, ArrayList<ShowRecord>> historyMap = otherDayBuckets;
        ArrayList<ShowRecord> currentRecords = copyBucket(currentMap, loadCompId);
        ArrayList<ShowRecord> historyRecords = copyBucket(historyMap, loadCompId);
        boolean hasToDay = !currentRecords.isEmpty();
        boolean hasHistory = !historyRecords.isEmpty();
        DebugLog.logMessage("step2/5 buildShowListSnapshotForRequest,bucketCheck,loadCompId=" + loadCompId
                + ",currentBuckets=" + currentRecords.size()
                + ",otherBuckets=" + historyRecords.size()
                + ",currentDayKeys=" + currentMap.keySet()
                + ",otherDayKeys=" + historyMap.keySet());
        boolean usedSaved = false;
        // The stored snapshot is used only when no history is in memory, for example before the
        // first load finishes.
        if (!hasHistory) {
            ArrayList<ShowRecord> saved = loadBucketSnapshot().get(loadCompId);
            if (saved != null && !saved.isEmpty()) {
                historyRecords = new ArrayList<ShowRecord>(saved);
                usedSaved = true;
            }
        }
        // History is merged first, so its order comes first, and today's counts are added on top
        // with today's page and tab names taking over.
        ArrayList<ShowRecord> mergedRecords = new ArrayList<ShowRecord>();
        mergeBucketLists(mergedRecords, historyRecords);
        mergeBucketLists(mergedRecords, currentRecords);

        String encoded = encodeFeatures(mergedRecords);
        DebugLog.logMessage("step3/5 buildShowListSnapshotForRequest,showFeatLt=" + encoded);
        int resultType = computeSnapshotType(encoded.isEmpty(), hasToDay, hasHistory, usedSaved, ready);
        return new ShowSnapshot(encoded, resultType);
    }

    // Encodes which sources (today, loaded history, saved snapshot) contributed to the result.
    private static int computeSnapshotType(boolean empty, boolean hasToDay, boolean hasHistory, boolean usedSaved, boolean ready) {
        // An empty encoding reports 1 if history is ready or loading and 0 otherwise; for example,
        // records from today plus loaded history give 3, and today plus the saved snapshot gives
        // 6.
        if (empty) {
            return ready || loadingHistory.get() ? 1 : 0;
        }
        if (hasToDay && hasHistory && !usedSaved) {
            return 3;
        }
        if (hasToDay && usedSaved) {
            return 6;
        }
        if (hasToDay) {
            return 2;
        }
        if (hasHistory && !usedSaved) {
            return 4;
        }
        if (usedSaved) {
            return 5;
        }
        return 0;
    }

    public static AtomicBoolean getHistoryFailed() {
        return historyFailed;
    }

    // Raw-typed entry point used by the history load task to add loaded current-day data.
    public static void mergeLoadedBuckets(Map loaded) {
        addToCurrentBuckets(loaded);
    }

    // Unlike the history merges, this keeps the larger count instead of summing, so a count
    // present both in memory and in storage for today is not added twice.
    private static void addToCurrentBuckets(Map<String, ArrayList<ShowRecord>> loaded) {
        if (loaded == null || loaded.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ArrayList<ShowRecord>> entry : loaded.entrySet()) {
            String compId = entry.getKey();
            ArrayList<ShowRecord> records = entry.getValue();
            if (TextUtils.isEmpty(compId) || records == null || records.isEmpty()) {
                continue;
            }
            ArrayList<ShowRecord> bucket = getOrCreateBucket(currentDayBuckets, compId);
            synchronized (bucket) {
                for (ShowRecord rec : records) {
                    if (rec == null || TextUtils.isEmpty(rec.showId) || rec.count <= 0) {
                        continue;
                    }
                    int index = indexOfShow(bucket, rec.showId);
                    if (index < 0) {
                        bucket.add(rec);
                    } else {
                        int newCount = Math.max(bucket.get(index).count, rec.count);
                        bucket.set(index, new ShowRecord(compId, rec.showId, rec.pageName, rec.tabName, newCount));
                    }
                }
            }
        }
    }

    // Each entry is showId_page_tab_ratio_count; for counts 1 and 3 the total is 4, giving ratios
    // 0.25 and 0.75.
    private static String encodeFeatures(ArrayList<ShowRecord> records) {
        if (records == null || records.isEmpty()) {
            return "";
        }
        int total = 0;
        for (ShowRecord rec : records) {
            total += rec == null || rec.count <= 0 ? 0 : rec.count;
        }
        if (total <= 0) {
            return "";
        }
        // Computed once, so each ratio is a multiplication instead of a division.
        double inv = 1.0d / total;
        StringBuilder sb = new StringBuilder(records.size() * 32);
        boolean first = true;
        for (ShowRecord rec : records) {
            if (rec == null || rec.count <= 0) {
                continue;
            }
            if (!first) {
                sb.append(',');
            }
            appendSafe(sb, rec.showId).append('_');
            appendSafe(sb, rec.pageName).append('_');
            appendSafe(sb, rec.tabName).append('_');
            appendRatio(sb, rec.count * inv).append('_');
            sb.append(rec.count);
            first = false;
        }
        return sb.toString();
    }

    // Null, empty and single-space values all print as "null", which keeps the
    // underscore-separated fields at a fixed position.
    public static StringBuilder appendSafe(StringBuilder sb, String value) {
        if (value == null) {
            return sb.append("null");
        }
        int len = value.length();
        if (len == 0) {
            return sb.append("null");
        }
        if (len == 1 && value.charAt(0) == ' ') {
            return sb.append("null");
        }
        sb.append(value);
        return sb;
    }

    // Rounds to two decimals; 0.333 gives 33.8, truncated to 33, so "0.33"; 0.05 gives "0.05";
    // 0.996 reaches 100 and prints "1.00".
    private static StringBuilder appendRatio(StringBuilder sb, double ratio) {
        int hundredths = (int) (ratio * 100.0d + 0.5d);
        if (hundredths >= 100) {
            return sb.append("1.00");
        }
        sb.append("0.");
        if (hundredths < 10) {
            sb.append('0');
        }
        return sb.append(hundredths);
    }

    // Adds per-show counts into the target map, creating a list for each new component and locking
    // each target list while merging.
    private static void mergeBucketMaps(Map<String, ArrayList<ShowRecord>> target, Map<String, ArrayList<ShowRecord>> loaded) {
        if (target == null || loaded == null || loaded.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ArrayList<ShowRecord>> entry : loaded.entrySet()) {
            String compId = entry.getKey();
            ArrayList<ShowRecord> records = entry.getValue();
            if (TextUtils.isEmpty(compId) || records == null || records.isEmpty()) {
                continue;
            }
            ArrayList<ShowRecord> bucket = target.get(compId);
            if (bucket == null) {
                bucket = new ArrayList<ShowRecord>(records.size());
                target.put(compId, bucket);
            }
            synchronized (bucket) {
                mergeBucketLists(bucket, records);
            }
        }
    }

    // Counts are summed per show id; the existing record keeps its ids but takes the incoming page
    // and tab names, so 2 plus 3 gives 5.
    private static void mergeBucketLists(ArrayList<ShowRecord> target, ArrayList<ShowRecord> records) {
        if (target == null || records == null || records.isEmpty()) {
            return;
        }
        for (ShowRecord rec : records) {
            if (rec == null || TextUtils.isEmpty(rec.showId) || rec.count <= 0) {
                continue;
            }
            int index = indexOfShow(target, rec.showId);
            if (index < 0) {
                target.add(rec);
            } else {
                ShowRecord existing = target.get(index);
                target.set(index, new ShowRecord(existing.loadCompId, existing.showId,
                        rec.pageName, rec.tabName,
                        existing.count + rec.count));
            }
        }
    }

    // Uses putIfAbsent so concurrent callers on a concurrent map all end up with the same list
    // instance.
    private static ArrayList<ShowRecord> getOrCreateBucket(Map<String, ArrayList<ShowRecord>> map, String key) {
        ArrayList<ShowRecord> bucket = map.get(key);
        if (bucket != null) {
            return bucket;
        }
        ArrayList<ShowRecord> created = new ArrayList<ShowRecord>();
        ArrayList<ShowRecord> prev = map.putIfAbsent(key, created);
        return prev != null ? prev : created;
    }

    // Copies under the list's lock so the caller can read it without holding the lock.
    private static ArrayList<ShowRecord> copyBucket(Map<String, ArrayList<ShowRecord>> map, String compId) {
        ArrayList<ShowRecord> bucket = map.get(compId);
        if (bucket == null || bucket.isEmpty()) {
            return new ArrayList<ShowRecord>();
        }
        synchronized (bucket) {
            return new ArrayList<ShowRecord>(bucket);
        }
    }

    // Copies every non-empty list under its own lock, so the copy can be used without touching the
    // live lists.
    private static Map<String, ArrayList<ShowRecord>> snapshotBuckets(Map<String, ArrayList<ShowRecord>> source) {
        Map<String, ArrayList<ShowRecord>> out = new HashMap<String, ArrayList<ShowRecord>>();
        for (Map.Entry<String, ArrayList<ShowRecord>> entry : source.entrySet()) {
            String compId = entry.getKey();
            ArrayList<ShowRecord> recs = entry.getValue();
            if (TextUtils.isEmpty(compId) || recs == null || recs.isEmpty()) {
                continue;
            }
            synchronized (recs) {
                out.put(compId, new ArrayList<ShowRecord>(recs));
            }
        }
        return out;
    }

    // Puts a copy of each non-empty source list into the target, replacing any existing list for
    // that key.
    private static void copyBucketMaps(Map<String, ArrayList<ShowRecord>> target, Map<String, ArrayList<ShowRecord>> source) {
        if (target == null || source == null) {
            return;
        }
        for (Map.Entry<String, ArrayList<ShowRecord>> entry : source.entrySet()) {
            String key = entry.getKey();
            ArrayList<ShowRecord> value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null || value.isEmpty()) {
                continue;
            }
            target.put(key, new ArrayList<ShowRecord>(value));
        }
    }

    // Linear search that returns the first match, or -1 when the list is null or the id is empty.
    private static int indexOfShow(ArrayList<ShowRecord> records, String showId) {
        if (records == null || TextUtils.isEmpty(showId)) {
            return -1;
        }
        int size = records.size();
        for (int i = 0; i < size; i++) {
            ShowRecord rec = records.get(i);
            if (rec != null && showId.equals(rec.showId)) {
                return i;
            }
        }
        return -1;
    }

    // A single space stands in for a missing name and is printed as "null" when encoding.
    private static String defaultIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? " " : value;
    }

    // Number of whole days since the epoch in the default time zone.
    private static long dayIndex(long timeMs) {
        // For example, at UTC+8 a time 16 hours after the epoch adds 8 hours and falls on day 1.
        return (timeMs + TimeZone.getDefault().getOffset(timeMs)) / (24L * 60L * 60L * 1000L);
    }

    public static long getCurrentDay() {
        return currentDay;
    }

    // Returns the live map, not a copy.
    public static Map getOtherDayBuckets() {
        return otherDayBuckets;
    }

    public static void mergeBuckets(Map target, Map source) {
        mergeBucketMaps(target, source);
    }

    public static void copyBuckets(Map target, Map source) {
        copyBucketMaps(target, source);
    }

    // Failures are swallowed, so a failed save leaves storage and savedBuckets as they were.
    public static void persistBuckets() {
        trySaveSnapshot();
    }

    public static AtomicBoolean getLoadingHistory() {
        return loadingHistory;
    }
    
}
