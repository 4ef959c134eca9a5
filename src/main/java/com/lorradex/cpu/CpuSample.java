package com.lorradex.cpu;

import com.lorradex.perf.CpuSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

/** One CPU reading of this app: usage in tenths of a percent of all cores (-1: none), its change, and the counters at the time. */
public class CpuSample {
    public final int usage;
    public final int numCores;
    public final int diff;
    public final long timestamp;
    public final CpuSnapshot snapshot;

    public CpuSample(int usage, int numCores, int diff, long timestamp, CpuSnapshot snapshot) {
        this.usage = usage;
        this.numCores = numCores;
        this.diff = diff;
        this.timestamp = timestamp;
        this.snapshot = snapshot;
    }
    public boolean isValid() {
        return usage >= 0;
    }

    public int getPercent() {
        return usage;
    }

    /** The cycle sample's report: usage, cores and time. */
    public JSONObject getPayload() {
        return toJson("CYCLE", true);
    }

    /** One stage of a session (PRE_SHOW, SHOW_Wn, DESTROY); the change is only told when the session's first reading was valid. */
    public JSONObject toJson(String stage, boolean valid) {
        JSONObject json = new JSONObject();
        try {
            json.put("stage", stage);
            json.put("usage", usage);
            json.put("cores", numCores);
            json.put("ts", timestamp);
            if (valid) {
                json.put("diff", diff);
            }
            if (snapshot != null) {
                json.put("threads", snapshot.threads);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
