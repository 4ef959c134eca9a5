/*
 * Keeps per-name crash bookkeeping in one shared instance: counts persisted in the p_crash_log
 * preferences, plus two in-memory maps filled by scanning crash files under the cache directory.
 * init must run before scanCrashFiles because it sets exDir; init creates the directory and then
 * runs the scan itself. Both maps are concurrent, and the getters hand out the live maps.
 */
package com.velrilio.sdk.release;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.velrilio.sdk.common.logger.LogFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionStore {

    /**
     * 120000 ms. A scanned file whose third name part is at most this value counts as recent.
     */
    public static final int CRASH_WINDOW_MS = 2 * 60 * 1000;// 2 min
    public File cacheDir;
    public File exDir;
    public static final String INIT_RECORD_PREFS = "p_init_record";
    public static final String CRASH_LOG_PREFS = "p_crash_log";
    public final Map<String, Integer> crashCounts = new ConcurrentHashMap<>();
    public final Map<String, Pair<Integer, Long>> crashTimes = new ConcurrentHashMap<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    public static final class SingletonHolder {
        public static final VersionStore INSTANCE = new VersionStore();

        public static VersionStore getInstance() {
            return INSTANCE;
        }
    }

    public VersionStore(ConstructorMarker marker) {
        this();
    }

    public VersionStore() {

    }

    public static VersionStore getInstance() {
        return SingletonHolder.getInstance();
    }

    public void init(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "windmill");
        this.exDir = new File(this.cacheDir, "ex");
        this.exDir.mkdirs();
        scanCrashFiles(context);
    }

    /**
     * Defaults to 0 for a name that was never incremented or has been removed.
     */
    public long getStoredCrashCount(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(CRASH_LOG_PREFS, Context.MODE_PRIVATE);
        return sp.getLong(name, 0);
    }

    public void removeCrashRecord(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(CRASH_LOG_PREFS, Context.MODE_PRIVATE);
        sp.edit().remove(name).apply();
    }

    public void incrementCrashCount(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(CRASH_LOG_PREFS, Context.MODE_PRIVATE);
        // Example: with no stored value this reads 0 and stores 1; apply saves in the background.
        long currentCount = sp.getLong(name, 0);
        sp.edit().putLong(name, currentCount + 1).apply();
    }

    public final Map<String, Pair<Integer, Long>> getCrashTimes() {
        return crashTimes;
    }

    public final void recordCrashTime(Context context, String name) {
        // Pairs the in-memory count for name, which starts at 1 and rises by one per call, with
        // the value getStoredCrashCount returns.
        long currentTime = getStoredCrashCount(context, name);
        Pair<Integer, Long> record = crashTimes.get(name);

        if (null == record) {
            crashTimes.put(name, new Pair<>(1, currentTime));
        } else {
            Integer count = record.first;
            // A Pair allows a null first value, which is treated as 0.
            if (null == count) {
                count = 0;
            }
            crashTimes.put(name, new Pair<>(count + 1, currentTime));
        }
    }

    public final Map<String, Integer> getCrashCounts() {
        return crashCounts;
    }

    public final void scanCrashFiles(Context context) {
        // Returns quietly when the directory is missing or cannot be listed.
        if (!exDir.exists() || exDir.listFiles() == null) {
            return;
        }
        File[] crashFiles = exDir.listFiles();
        if (crashFiles == null) {
            return;
        }
        for (File crashFile : crashFiles) {
            try {
                if (!crashFile.exists() || crashFile.length() == 0) {
                    continue;
                }
                String fileName = crashFile.getName();
                // Names are split on underscores: the second part is the name and the optional
                // third is a number. Example: a_x_5000 adds one to crashCounts for x; a_x_300000
                // keeps x or sets it to 0 and records a crash time; a_x only records a crash time;
                // a name without an underscore is skipped.
                String[] nameParts = fileName.split("_");
                if (nameParts.length > 1) {
                    String adnName = nameParts[1];

                    if (nameParts.length > 2) {
                        // A non-numeric third part throws here, and the catch below skips that
                        // file.
                        long timeDiff = Long.parseLong(nameParts[2]);
                        if (timeDiff <= CRASH_WINDOW_MS) {
                            Integer count = crashCounts.get(adnName);
                            crashCounts.put(adnName, (count != null) ? count + 1 : 1);
                        } else {
                            if (!crashCounts.containsKey(adnName)) {
                                crashCounts.put(adnName, 0);
                            }
                            recordCrashTime(context, adnName);
                        }
                    } else {
                        recordCrashTime(context, adnName);
                    }
                }
            } catch (Throwable e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the version of the core that loaded last, in INIT_RECORD_PREFS.
     */
    public void saveVersion(Context context, String version) {
        context.getSharedPreferences(INIT_RECORD_PREFS, Context.MODE_PRIVATE).edit().putString("version", version).apply();
    }
}
