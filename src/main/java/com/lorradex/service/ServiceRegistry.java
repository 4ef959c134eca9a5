package com.lorradex.service;

import com.lorradex.applog2.DeviceInfoService;
import com.lorradex.applog2.EmbeddedAppLog;
import com.lorradex.cache.LocalCipher;
import com.lorradex.remote.ThreadService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's services by name; the thread, device-info, event-log and encryption services are there from the start. */
public final class ServiceRegistry {
    public static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put("thread_service", new ThreadService());
        SERVICES.put("device_info_new", new DeviceInfoService());
        SERVICES.put("embed_applog", new EmbeddedAppLog());
        SERVICES.put("encrypt_service", new LocalCipher());
    }

    private ServiceRegistry() {
    }

    public static Object get(String name) {
        return name == null ? null : SERVICES.get(name);
    }

    public static void register(String name, Object service) {
        SERVICES.put(name, service);
    }
}
