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
}
