package com.lorradex.util;

import com.lorradex.net.Registration;

/** Makes the requests of the event log. */
public final class EventLogger {
    private EventLogger() {
    }

    public static Registration newRequest(String url) {
        return new Registration(url);
    }
}
