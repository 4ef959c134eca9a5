package com.velrilio.sdk.release;

import com.velrilio.sdk.common.registry.IHub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry behind Hub. A null service removes the registration.
 */
public final class ServiceProvider implements IHub {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    @Override
    public <T> void register(Class<T> type, T service) {
        if (service == null) {
            services.remove(type);
        } else {
            services.put(type, service);
        }
    }

    @Override
    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static final class ServiceHolder {
        public static final ServiceProvider INSTANCE = new ServiceProvider();

        public static ServiceProvider getInstance() {
            return INSTANCE;
        }
    }
}
