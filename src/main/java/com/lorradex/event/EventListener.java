package com.lorradex.event;

/** The event log as a monitor sees it: where its events go (null while there is nowhere). */
public interface EventListener {
    EventSink getEventSink();
}
