package com.lorradex.log;

import com.adsdk.adlog.AdLogService;
import com.adsdk.logdata.JsonProvider;
import com.lorradex.json.JsonBuilder;
import com.lorradex.track.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/** The "ad_log" service: builds each event's JSON and puts it on the event log under its name. */
public final class AdLog implements LogService, AdLogService {
    @Override
    public void logEvent(String name, byte type, JsonBuilder builder) {
        try {
            EventTracker.getInstance().track(name, builder.build(new JSONObject()));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void log(String name, byte type, JsonProvider provider) {
        try {
            EventTracker.getInstance().track(name, provider.build(new JSONObject()));
        } catch (JSONException ignored) {
        }
    }
}
