package com.lorradex.config;

import org.json.JSONObject;

/** The SDK's settings (AppContext's JSON object) read by name; 0 where a setting is missing. */
public class Settings {
    public final JSONObject json;

    public Settings(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** How ads record sensors and touches (the "sensor" part); null when there is none. */
    public SensorConfig getSensorConfig() {
        JSONObject sensor = json.optJSONObject("sensor");
        return sensor == null ? null : new SensorConfig(sensor);
    }

    /** The periodic timer's part ("timer"); null when there is none. */
    public JSONObject getTimerConfig() {
        return json.optJSONObject("timer");
    }

    /** How far apart two colours may be and still count as alike (ViewTinter). */
    public int getColorTolerance() {
        return json.optInt("color_tolerance");
    }

    /** 1 / this is the share of alike backdrop pixels that makes ViewTinter tint a component. */
    public int getMatchRatioDenominator() {
        return json.optInt("match_ratio_denominator");
    }
}
