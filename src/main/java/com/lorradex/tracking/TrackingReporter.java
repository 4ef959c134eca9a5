package com.lorradex.tracking;

import com.lorradex.autotest.AdUnit;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts an ad's tracking event on the SDK's event queue, with the ad's log extra. */
public final class TrackingReporter {
    private TrackingReporter() {
    }

    public static void report(AdUnit model, JSONObject info) {
        JSONObject params = info == null ? new JSONObject() : info;
        if (model != null) {
            try {
                params.put("log_extra", model.getPrimaryInfo());
            } catch (JSONException ignored) {
            }
        }
        EventQueue.add(new AdLogEvent("tracking", params));
    }
}
