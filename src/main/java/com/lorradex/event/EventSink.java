package com.lorradex.event;

import com.lorradex.api.AdEvent;

/** Where logged events go to wait for upload. */
public interface EventSink {
    void add(AdEvent event);
}
