package com.lorradex.service;

import com.lorradex.applog2.DeviceInfoService;
import com.lorradex.applog2.EmbeddedAppLog;
import com.lorradex.cache.LocalCipher;
import com.lorradex.remote.ThreadService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's services by name; the thread, device-info, event-log, encryption and ad-log services are there from the start. */
public final class ServiceRegistry {
    public static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put("thread_service", new ThreadService());
        SERVICES.put("device_info_new", new DeviceInfoService());
        SERVICES.put("embed_applog", new EmbeddedAppLog());
        SERVICES.put("encrypt_service", new LocalCipher());
        SERVICES.put("ad_log", new com.lorradex.log.AdLog());
        SERVICES.put("strategy", new com.lorradex.strategy.StrategyCalcCenter());
    }

    private ServiceRegistry() {
    }

    public static Object get(String name) {
        return name == null ? null : SERVICES.get(name);
    }

    /** The parameters a service is looked up with: the caller's extras, or none. */
    public static Map<String, Object> defaultParams(Map<String, Object> extras) {
        return extras == null ? new java.util.HashMap<String, Object>() : extras;
    }

    /** The named service; the parameters do not change which one. */
    public static Object get(String name, Map<String, Object> params) {
        return get(name);
    }

    /** The named service, looked up for a caller (a proxy passes itself); the caller does not change which one. */
    public static Object resolve(String name, Object caller) {
        return get(name);
    }

    public static void register(String name, Object service) {
        SERVICES.put(name, service);
    }
}
