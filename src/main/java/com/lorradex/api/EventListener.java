package com.lorradex.api;

/** Told about the events of the event log (the host's listener). */
public interface EventListener {
}
