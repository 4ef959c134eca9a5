package com.lorradex.timing;

import android.os.SystemClock;

import com.lorradex.target.CpuTarget;
import com.lorradex.track.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Records when an ad load was requested (by its target) and, at the show (by its key), how long the load took. */
public final class LoadTimeRecorder {
    private static final LoadTimeRecorder INSTANCE = new LoadTimeRecorder();

    private final Map<String, Long> requestTimes = new ConcurrentHashMap<>();

    private LoadTimeRecorder() {
    }

    public static LoadTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void record(CpuTarget target) {
        if (target != null && target.getName() != null) {
            requestTimes.put(target.getName(), SystemClock.elapsedRealtime());
        }
    }

    public void record(String key) {
        Long start = key == null ? null : requestTimes.remove(key);
        if (start == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("load_time_ms", SystemClock.elapsedRealtime() - start);
        } catch (JSONException ignored) {
        }
        EventTracker.getInstance().track("ad_load_time", params);
    }
}
