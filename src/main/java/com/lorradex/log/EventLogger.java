package com.lorradex.log;

import com.lorradex.api.AdEvent;

/** Traces where an event of the event log goes (e.g. "_db" when it is stored). */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(AdEvent event, String where) {
        Log2.d("AdEvent", (event == null ? null : event.getLocalId()) + " -> " + where);
    }
}
