package com.lorradex.report;

import com.lorradex.request.AdRequest;
import com.lorradex.track.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports an ad's click with its reason (1 a direct click, 2 a return to the app after leaving it). */
public final class ClickReporter {
    private ClickReporter() {
    }

    public static void report(AdRequest.SlotState adapter, int reason) {
        JSONObject params = new JSONObject();
        try {
            params.put("pos_id", adapter.getPosId());
            params.put("reason", reason);
        } catch (JSONException ignored) {
        }
        EventTracker.getInstance().track("ad_click", params);
    }
}
