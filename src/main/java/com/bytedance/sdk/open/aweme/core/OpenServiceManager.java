package com.bytedance.sdk.open.aweme.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the services the open SDK and its host plug in (log, image, network, tickets...).
 */
public class OpenServiceManager {
    private static final OpenServiceManager INST = new OpenServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static OpenServiceManager getInst() {
        return INST;
    }

    public <T> void registerService(Class<T> clazz, T impl) {
        if (clazz == null) return;
        if (impl == null) services.remove(clazz); else services.put(clazz, impl);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }
}
