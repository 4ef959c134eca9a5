package com.lorradex.http;

import java.io.IOException;

/** Hears a call's connection events; each one is a no-op until a subclass overrides it. */
public class EventListener {
    public static final EventListener NONE = new EventListener();

    public void connectionAcquired(Call call, com.lorradex.connection.RealConnection connection) {
    }

    public void callFailed(Call call, IOException e) {
    }
}
