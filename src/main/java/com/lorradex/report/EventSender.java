package com.lorradex.report;

import com.lorradex.track.EventTracker;

import org.json.JSONObject;

/** Sends one of the SDK's own events: onto the event log under its name. */
public final class EventSender {
    private EventSender() {
    }

    public static void send(String event, JSONObject params) {
        EventTracker.getInstance().track(event, params);
    }
}
