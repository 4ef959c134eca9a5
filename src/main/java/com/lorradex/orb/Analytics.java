package com.lorradex.orb;

/** The analytics SDK once the host has started it (null until then); it is told the device id. */
public final class Analytics {
    public static volatile Analytics instance;
    public volatile String deviceId;

    public static Analytics getInstance() {
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
