package com.lorradex.event;

import com.lorradex.api.AdEvent;

import java.util.ArrayList;
import java.util.List;

/** Events waiting for the event-log upload; the uploader takes them in batches. */
public final class EventQueue {
    public static final List<AdEvent> PENDING = new ArrayList<>();

    private EventQueue() {
    }

    public static synchronized void add(AdEvent event) {
        PENDING.add(event);
    }

    public static synchronized List<AdEvent> drain() {
        List<AdEvent> batch = new ArrayList<>(PENDING);
        PENDING.clear();
        return batch;
    }
}
