// Stands for: the ad SDK vendor's network-record (HAR) collector (com.adsdk.har.HarManager), not served by any registry.
package com.adsdk.har;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the network records it collected to its listeners on flush. The vendor's network stack
 * that would record them is not here, so a flush has none to hand on; it still marks the report
 * time.
 */
public final class HarManager {
    public interface Listener {
        void onEvent(JSONObject json);
    }

    private static final HarManager INSTANCE = new HarManager();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile long lastReportTime;
    private volatile boolean reporting;

    private HarManager() {
    }

    public static HarManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void flush() {
        reporting = true;
        lastReportTime = System.currentTimeMillis();
        reporting = false;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public boolean isReporting() {
        return reporting;
    }
}
