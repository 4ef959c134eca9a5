package com.lorradex.jank;

import org.json.JSONException;
import org.json.JSONObject;

/** The frames of one window: how many, how many janked and stuttered, and the worst level (0 none, 1 jank, 2 stutter). */
public final class JankResult {
    private final int totalFrames;
    private final int jankFrames;
    private final int stutterFrames;
    private final int peakLevel;
    private final long time;
    private final JSONObject extra;

    JankResult(int totalFrames, int jankFrames, int stutterFrames, int peakLevel, long time, JSONObject extra) {
        this.totalFrames = totalFrames;
        this.jankFrames = jankFrames;
        this.stutterFrames = stutterFrames;
        this.peakLevel = peakLevel;
        this.time = time;
        this.extra = extra;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public int getJankFrames() {
        return jankFrames;
    }

    public int getStutterFrames() {
        return stutterFrames;
    }

    public int getPeakLevel() {
        return peakLevel;
    }

    /** A page session's record for one stage (PRE_SHOW, SHOW_Wn, DESTROY). */
    public JSONObject toRecord(String stage, boolean preShown) {
        JSONObject record = base();
        try {
            record.put("stage", stage);
            record.put("pre_show", preShown);
        } catch (JSONException ignored) {
        }
        return record;
    }

    /** The periodic check's record. */
    public JSONObject toHeartRecord() {
        JSONObject record = base();
        try {
            record.put("stage", "CYCLE");
        } catch (JSONException ignored) {
        }
        return record;
    }

    private JSONObject base() {
        JSONObject record = new JSONObject();
        try {
            record.put("total_frames", totalFrames);
            record.put("jank_frames", jankFrames);
            record.put("stutter_frames", stutterFrames);
            record.put("peak_level", peakLevel);
            record.put("time", time);
            if (extra != null) {
                record.put("delta", extra);
            }
        } catch (JSONException ignored) {
        }
        return record;
    }
}
