package com.lorradex.track;

import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Puts a named ad event, with the ad's label, on the event log. */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String name, JSONObject params) {
        EventQueue.add(new AdLogEvent(name, params));
    }

    /** The strategy engine's record of one prediction. */
    public void track(JSONObject params) {
        track("exempt_pitaya", params);
    }

    /** A failure under its tag: the error's class and message. */
    public void logError(String tag, Throwable error) {
        JSONObject params = new JSONObject();
        try {
            params.put("tag", tag);
            params.put("message", error == null ? null : error.getMessage());
        } catch (JSONException ignored) {
        }
        track("sdk_error", params, error);
    }

    /** The event of a failure: the error's class goes with the parameters. */
    public void track(String name, JSONObject params, Throwable error) {
        if (error != null && params != null) {
            try {
                params.put("error_class", error.getClass().getName());
            } catch (JSONException ignored) {
            }
        }
        track(name, params);
    }

    public static void track(String name, String label, Map<String, Object> extras) {
        JSONObject params = new JSONObject();
        try {
            params.put("label", label);
        } catch (JSONException ignored) {
        }
        EventQueue.add(new AdLogEvent(name, params));
    }
    /** A frequency-rule hit: its key, when, which kind, the log tag and the strategy's answer. */
    public static void logFreqHit(String key, long time, boolean special, String tag, JSONObject strategy) {
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("time", time);
            params.put("is_special", special ? 1 : 0);
            params.put("tag", tag);
            params.putOpt("strategy_result", strategy);
        } catch (JSONException ignored) {
        }
        INSTANCE.track("req_freq_hit", params);
    }

    /** The strategy engine's decision on a held request, with how long it was waited for and each stage's time. */
    public void logPitayaDecision(String requestId, String rit, int slotType, int stage, com.lorradex.reqfreq.Strategy strategy, long waitMs, String stageTimes) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_request_id", requestId);
            params.put("rit", rit);
            params.put("ad_slot_type", slotType);
            params.put("req_stage", stage);
            params.put("has_strategy", strategy != null ? 1 : 0);
            params.put("need_pass", strategy != null && strategy.isNeedPass() ? 1 : 0);
            params.put("sdk_wait_pitaya_ms", waitMs);
            params.put("stage_times", stageTimes);
        } catch (JSONException ignored) {
        }
        track("exempt_pitaya_decision", params);
    }

    /** An ad event whose fields the builder makes from the base ones (rit, request id, slot type). */
    public void logEvent(String name, String rit, String requestId, int adSlotType, com.lorradex.snapshot.FeatureSnapshotBuilder builder) {
        JSONObject params = new JSONObject();
        try {
            params.put("rit", rit);
            params.put("request_id", requestId);
            params.put("ad_slot_type", adSlotType);
            JSONObject fields = builder == null ? null : builder.build(params);
            for (java.util.Iterator<String> it = fields == null ? null : fields.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                params.put(key, fields.opt(key));
            }
        } catch (Exception e) {
            logSnapshotError(name, rit, e);
            return;
        }
        track(name, params);
    }

    /** A snapshot that could not be built. */
    public void logSnapshotError(String tag, String rit, Throwable error) {
        logError(rit == null ? tag : tag + ":" + rit, error);
    }
}
