package com.lorradex.model;

/** How the event log is uploaded: encrypted when a cipher service is there and this allows it. */
public class EventConfig {
    public final boolean cypher;
    public final boolean fallbackBytes;

    public EventConfig(boolean cypher, boolean fallbackBytes) {
        this.cypher = cypher;
        this.fallbackBytes = fallbackBytes;
    }

    public boolean useFallbackBytes() {
        return fallbackBytes;
    }
}
