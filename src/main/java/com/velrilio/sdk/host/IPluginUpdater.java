package com.velrilio.sdk.host;

/**
 * The core update: the core hands it the device and the update address.
 */
public interface IPluginUpdater {
    void setDeviceContext(Object object);

    void setOriginUrl(String url);
}
