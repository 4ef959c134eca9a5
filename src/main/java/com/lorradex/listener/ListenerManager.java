package com.lorradex.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The listener extensions of one template, by name. */
public class ListenerManager {
    public final Map<String, ListenerExtension> extensions = new ConcurrentHashMap<>();

    public void register(String name, ListenerExtension extension) {
        extensions.put(name, extension);
    }

    public ListenerExtension getExtension(String name) {
        return name == null ? null : extensions.get(name);
    }
}
