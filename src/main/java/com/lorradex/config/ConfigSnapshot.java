package com.lorradex.config;

import com.lorradex.toggle.Toggles;

import org.json.JSONArray;
import org.json.JSONObject;

/** The SDK's settings as they stand when read: the request-frequency part ("req_freq"), the AB switches ("ab_config") and the feed timing switch ("feed_timing"). */
public class ConfigSnapshot {
    public final JSONObject settings;
    public final JSONObject freq;

    public ConfigSnapshot(JSONObject settings) {
        this.settings = settings;
        JSONObject freq = settings.optJSONObject("req_freq");
        this.freq = freq == null ? new JSONObject() : freq;
    }

    public boolean isPitayaEnabled() {
        return Toggles.isEnabled();
    }

    /** The strategy the exemption check runs (empty: none). */
    public String getPitayaStrategy() {
        return freq.optString("pitaya_strategy", "");
    }

    /** The rits ("rit" or "pkgName:rit", or just "all") that exploration and snapshots cover. */
    public JSONArray getWhitelist() {
        return freq.optJSONArray("whitelist");
    }

    public double getExploreRate() {
        return freq.optDouble("explore_rate", 0);
    }

    public String getSalt() {
        return freq.optString("salt", "");
    }

    public double getEcpmThreshold() {
        return freq.optDouble("ecpm_threshold", 0);
    }

    /** The feed and landing page timing switch: "feed_timing"'s "enable"; off when the settings have none. */
    public boolean isEnabled() {
        JSONObject feedTiming = settings.optJSONObject("feed_timing");
        return feedTiming != null && feedTiming.optBoolean("enable", false);
    }

    public JSONObject getAbConfig() {
        return settings.optJSONObject("ab_config");
    }
}
