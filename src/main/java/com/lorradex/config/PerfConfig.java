package com.lorradex.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The CPU and jank monitors' part of the SDK settings ("cpu_monitor"); off when the settings have none. */
public class PerfConfig {
    public final JSONObject json;

    public PerfConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enable", false);
    }

    public boolean isCpuObserveEnabled() {
        return json.optBoolean("cycle_observe", false);
    }

    /** Names (targets or flags) that are watched and reported. */
    public List<String> getTargets() {
        return list("targets");
    }

    /** Names that are watched but not reported. */
    public List<String> getExcludes() {
        return list("excludes");
    }

    public long getReportDelayMs() {
        return json.optLong("report_delay_ms", 1000L);
    }

    public long getSampleIntervalMs() {
        return json.optLong("sample_interval_ms", 5000L);
    }

    public long getExpireMs() {
        return json.optLong("expire_ms", 60000L);
    }

    public int getMaxSessions() {
        return json.optInt("max_sessions", 10);
    }

    public int getWindowCount() {
        return json.optInt("window_count", 3);
    }

    /** A frame longer than this (ms) is a jank frame. */
    public int getJankThreshold() {
        return json.optInt("jank_threshold_ms", 50);
    }

    public int getWindowIntervalMs() {
        return json.optInt("window_interval_ms", 500);
    }

    private List<String> list(String key) {
        List<String> out = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }
}
