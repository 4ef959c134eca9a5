package com.lorradex.bridge;

/** A callback the device-info service (DeviceInfoProvider) is handed. */
public interface Callback {
}
