package com.velrilio.sdk.common.registry;

/**
 * A registry of services by their interface.
 */
public interface IHub {
    <T> void register(Class<T> type, T service);

    <T> T get(Class<T> type);
}
