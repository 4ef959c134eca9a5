package com.app.storage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Where the SDK's plugins report their events: the listeners hear them while it is enabled. */
public final class PluginManager {
    public interface PluginListener {
        void onPluginEvent(int eventType, Map<String, Object> data);
    }

    private static final PluginManager INSTANCE = new PluginManager();

    private final List<PluginListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addListener(PluginListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** A plugin's event: handed to every listener, or dropped while not enabled. */
    public void notifyEvent(int eventType, Map<String, Object> data) {
        if (!enabled) {
            return;
        }
        for (PluginListener l : listeners) {
            l.onPluginEvent(eventType, data);
        }
    }
}
