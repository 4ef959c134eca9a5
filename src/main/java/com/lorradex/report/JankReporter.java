package com.lorradex.report;

import com.lorradex.target.CpuTarget;
import com.lorradex.track.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Puts the jank monitor's records on the event log. */
public final class JankReporter {
    private JankReporter() {
    }

    /** One periodic check's record. */
    public static void report(JSONObject record) {
        EventTracker.getInstance().track("jank_cycle_observe", record);
    }

    /** A page session's records, under the page's key. */
    public static void reportSession(CpuTarget page, JSONArray records) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page == null ? null : page.getName());
            params.put("records", records);
        } catch (JSONException ignored) {
        }
        EventTracker.getInstance().track("jank_page_monitor", params);
    }
}
