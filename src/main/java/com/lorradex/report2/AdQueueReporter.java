/*
 * Reports ad queue statistics to the event tracker under remote config control. start pushes the
 * current queue monitor settings into AdCacheManager. On its first call only, it also registers a
 * callback that turns each CacheResult into a get_ads_queue_observe event. reportFrequencyHit
 * starts the reporter if needed and tracks how many cached entries a rit has as a
 * get_ads_queue_freq_hit event. Both report methods catch exceptions around building and tracking
 * events.
 */
package com.lorradex.report2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lorradex.adcache.AdCacheManager;
import com.lorradex.annotation.Keep;
import com.lorradex.config.RemoteConfig;
import com.lorradex.startup.AppLaunch;
import com.lorradex.device.DeviceIdentity;
import com.lorradex.track.EventTracker;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报协调器。
 *
 * <p>负责按下发的配置建立全局队列统计回调，并在同 rit 请求排队时上报命中频次。
 */
@Keep({0, 1, 680, 19})
public final class AdQueueReporter {

    // Ensures the cache callback is registered only once, even when start runs on several threads
    // at the same time.
    public static final AtomicBoolean started = new AtomicBoolean(false);

    public static void start() {
        // Config is applied on every call, before the started check, so later calls pick up
        // changed settings even after the callback exists.
        applyConfig();
        if (!started.compareAndSet(false, true)) {
            return;
        }

        AdCacheManager.setCallback(new AdCacheManager.ResultCallback() {
            @Override
            public void onResult(AdCacheManager.CacheResult result) {
                reportQueueStats(result);
            }
        });
    }

    public static void reportFrequencyHit(String rit) {
        if (TextUtils.isEmpty(rit)) {
            return;
        }

        if (!RemoteConfig.isQueueMonitorEnabled()) {
            return;
        }

        try {
            start();

            // Calling start first configures the cache and registers the observer; a rit with zero
            // or fewer cached entries produces no event.
            int count = AdCacheManager.countCached(rit);
            if (count <= 0) {
                return;
            }

            JSONObject eventData = new JSONObject();
            eventData.put("rit", rit);
            eventData.put("same_rit_queue_count", count);
            EventTracker.getInstance().track("get_ads_queue_freq_hit", eventData);
        } catch (Exception ignore) {
        }
    }

    private static void reportQueueStats(AdCacheManager.CacheResult result) {
        if (result == null) {
            return;
        }

        try {
            JSONObject eventData = new JSONObject();
            // Measured against launchRealtime on the elapsed realtime clock, which wall clock
            // changes do not affect.
            eventData.put("start2report_time", SystemClock.elapsedRealtime() - AppLaunch.launchRealtime);
            eventData.put("total_calls", result.snapshotSize);
            eventData.put("ready_calls_count", result.matchCount);
            eventData.put("request_window_duration_ms", requestWindowMs(result));
            eventData.put("ready_rit", toJson(result.matchCounts));
            eventData.put("running_calls_count", result.fallbackMatchCount);
            eventData.put("running_rit", toJson(result.fallbackMatchCounts));
            eventData.put("uuid", DeviceIdentity.getUuid());
            EventTracker.getInstance().track("get_ads_queue_observe", eventData);
        } catch (Exception ignore) {
        }
    }

    private static long requestWindowMs(AdCacheManager.CacheResult result) {
        // Timestamps 1200 and 1500 give 300; if maxTimestamp is below minTimestamp, the window is
        // clamped to 0.
        return Math.max(result.maxTimestamp - result.minTimestamp, 0L);
    }

    private static void applyConfig() {
        JSONObject config = RemoteConfig.getQueueMonitorConfig();
        // A missing config or a disabled switch configures the cache with a zero threshold, a zero
        // interval and monitoring off.
        if (config == null || !RemoteConfig.isQueueMonitorEnabled()) {
            AdCacheManager.configure(0, 0L, false);
            return;
        }

        // Absent keys fall back to a threshold of 500 and an interval of 60000 (1000 * 60).
        AdCacheManager.configure(
                config.optInt("ready_threshold", 500),
                config.optLong("report_interval", 1000 * 60L),
                true
        );
    }

    // A null map yields an empty object, so the event still carries the field.
    private static JSONObject toJson(Map<String, Integer> groups) throws JSONException {
        JSONObject json = new JSONObject();
        if (groups == null) {
            return json;
        }

        for (Map.Entry<String, Integer> entry : groups.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
