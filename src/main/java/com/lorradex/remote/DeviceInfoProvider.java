package com.lorradex.remote;

/** The device-info service ("device_info_new"): the network type and the device's addresses. */
public interface DeviceInfoProvider {
    /** 0 unknown, 1 none, 2 2g, 3 3g, 4 wifi, 5 4g, 6 5g; a value older than maxAgeMs is read again. */
    int getNetworkType(long maxAgeMs);

    /** The device's addresses (IPv4 unless ipv6), never empty. */
    String[] getIpAddresses(boolean ipv6);

    /** The device model. */
    default String getModel() {
        return android.os.Build.MODEL;
    }
}
