package com.lorradex.report;

import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.target.CpuTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts the CPU monitor's readings on the SDK's event queue. */
public final class Reporter {
    private Reporter() {
    }

    /** One cycle sample. */
    public static void report(JSONObject payload) {
        EventQueue.add(new AdLogEvent("cpu_cycle_observe", payload));
    }

    /** A session's samples, by target. */
    public static void report(CpuTarget target, JSONArray samples) {
        JSONObject params = new JSONObject();
        try {
            params.put("target", target.getName());
            params.put("samples", samples);
        } catch (JSONException ignored) {
        }
        EventQueue.add(new AdLogEvent("cpu_monitor", params));
    }
}
