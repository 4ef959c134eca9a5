package com.velrilio.sdk.core.api;

/**
 * Whether a quick app can be opened on this device.
 */
public interface IQuickAppCheck {
    boolean isQuickAppAvailable();
}
