package com.lorradex.metrics;

import com.lorradex.target.CpuTarget;
import com.lorradex.track.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times an ad load's stages by its key: the request (start with the target), the response (start
 * with the key) and the show (stop), reported as one event at the stop.
 */
public final class MetricsMonitor {
    private static final MetricsMonitor INSTANCE = new MetricsMonitor();

    private final Map<String, long[]> times = new ConcurrentHashMap<>();

    private MetricsMonitor() {
    }

    public static MetricsMonitor getInstance() {
        return INSTANCE;
    }

    public void start(CpuTarget target) {
        if (target != null && target.getName() != null) {
            times.put(target.getName(), new long[]{System.currentTimeMillis(), 0L});
        }
    }

    public void start(String key) {
        long[] t = key == null ? null : times.get(key);
        if (t != null && t[1] == 0L) {
            t[1] = System.currentTimeMillis();
        }
    }

    public void stop(String key) {
        long[] t = key == null ? null : times.remove(key);
        if (t == null) {
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("request_to_response_ms", t[1] == 0L ? -1L : t[1] - t[0]);
            params.put("request_to_show_ms", now - t[0]);
        } catch (JSONException ignored) {
        }
        EventTracker.getInstance().track("ad_load_metrics", params);
    }
}
