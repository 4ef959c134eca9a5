package com.lorradex.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How ads record sensors and touches: the settings' "sensor" part. Touch, layout and sensor recording each run only
 * for the scenes listed under "touch_scenes", "layout_scenes" and "sensor_scenes".
 */
public class SensorConfig {
    public final JSONObject json;

    public SensorConfig(JSONObject json) {
        this.json = json;
    }

    /** Microseconds between two samples. */
    public int getSamplingPeriod() {
        return json.optInt("sampling_period", 100000);
    }

    public boolean isEnabled() {
        return json.optBoolean("enable", false);
    }

    /** 0: keep the first samples and stop when full; else keep the last ones. */
    public int getSamplingMode() {
        return json.optInt("sampling_mode", 0);
    }

    public boolean isTouchEnabled(int sceneId) {
        return listed("touch_scenes", sceneId);
    }

    public boolean isLayoutEnabled(int sceneId) {
        return listed("layout_scenes", sceneId);
    }

    public boolean isSensorEnabled(int sceneId) {
        return listed("sensor_scenes", sceneId);
    }

    /** Whether sensor events are recorded for ads of this kind ("sensor_event_ad_types"). */
    public boolean isSensorEventEnabled(int adType) {
        return listed("sensor_event_ad_types", adType);
    }

    /** Whether the accelerometer is reported too ("collect_accelerometer"). */
    public boolean isAccelerometerEnabled() {
        return json.optBoolean("collect_accelerometer", false);
    }

    public int getMaxMoves() {
        return json.optInt("max_moves", 10);
    }

    public int getBufferSize() {
        return json.optInt("buffer_size", 0);
    }

    /** The SensorManager delay (or microseconds) the recorder registers with. */
    public int getSensorDelay() {
        return json.optInt("sensor_delay", getSamplingPeriod());
    }

    private boolean listed(String name, int sceneId) {
        JSONArray scenes = json.optJSONArray(name);
        for (int i = 0; scenes != null && i < scenes.length(); i++) {
            if (scenes.optInt(i, Integer.MIN_VALUE) == sceneId) {
                return true;
            }
        }
        return false;
    }
}
