package com.lorradex.logging;

import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventListener;
import com.lorradex.event.EventSink;

import org.json.JSONObject;

/** Puts a monitor's event on the event log. */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(String name, JSONObject params, String extras, EventListener listener) {
        EventSink sink = listener == null ? null : listener.getEventSink();
        if (sink == null) {
            return;
        }
        AdLogEvent event = new AdLogEvent(name, params);
        event.setExtras(extras);
        sink.add(event);
    }
}
