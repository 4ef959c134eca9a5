package com.lorradex.ripple;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A view's animation set as its template gives it: the set's timing and ordering, and one key per animated property. */
public class LogLevelDefaults {
    private final JSONObject json;

    public LogLevelDefaults(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public long getDuration() { return json.optLong("duration"); }
    public long getStartDelay() { return json.optLong("startDelay"); }
    public long getRepeatCount() { return json.optLong("repeatCount"); }
    public String getRepeatMode() { return json.optString("repeatMode", null); }
    public String getOrdering() { return json.optString("ordering", null); }

    public List<AnimatorKey> getAnimatorKeys() {
        List<AnimatorKey> keys = new ArrayList<>();
        JSONArray array = json.optJSONArray("animators");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject key = array.optJSONObject(i);
            keys.add(key == null ? null : new AnimatorKey(key));
        }
        return keys;
    }

    /** One animated property: its type (view property, "ripple", "backgroundColor"), range or values, timing and interpolator. */
    public static class AnimatorKey {
        private final JSONObject json;

        public AnimatorKey(JSONObject json) {
            this.json = json;
        }

        public String getType() { return json.optString("type", null); }
        public long getDuration() { return json.optLong("duration"); }
        public long getStartDelay() { return json.optLong("startDelay"); }
        public float getFrom() { return (float) json.optDouble("valueFrom", 0); }
        public float getTo() { return (float) json.optDouble("valueTo", 0); }
        public long getRepeatCount() { return json.optLong("repeatCount"); }
        public String getRepeatMode() { return json.optString("repeatMode", null); }
        public String getRippleColor() { return json.optString("rippleColor", null); }
        public String getInterpolator() { return json.optString("interpolator", null); }

        public float[] getValues() {
            JSONArray array = json.optJSONArray("values");
            if (array == null) {
                return null;
            }
            float[] values = new float[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (float) array.optDouble(i, 0);
            }
            return values;
        }
    }
}
