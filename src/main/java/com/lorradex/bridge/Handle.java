package com.lorradex.bridge;

/** A handle the device-info service (DeviceInfoProvider) hands out. */
public interface Handle {
}
