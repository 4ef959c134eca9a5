/*
 * Reports the current network type by mapping the name from NetworkNameProvider onto NetworkType,
 * and reports itself enabled only while ActivityTracker says it is active.
 */
package com.lorradex.networkimpl;

import com.lorradex.annotation.Keep;
import com.lorradex.connectivity.NetworkNameProvider;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.network.NetworkInfoProvider;
import com.lorradex.network.NetworkType;

@Keep({0, 1, 868, 26})
public class NetworkTypeResolver extends NetworkInfoProvider {
    @Override
    public boolean isEnabled() {
        return ActivityTracker.getInstance().isActive();
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    @Override
    public NetworkType getNetworkType() {
        return resolveNetworkType();
    }

    private NetworkType resolveNetworkType() {
        // Names are matched exactly and case-sensitively, and any other name gives TYPE_UNKNOWN.
        switch (NetworkNameProvider.getNetworkTypeName()) {
            case "2g":
                return NetworkType.TYPE_2G;
            case "3g":
                return NetworkType.TYPE_3G;
            case "4g":
                return NetworkType.TYPE_4G;
            case "5g":
                return NetworkType.TYPE_5G;
            case "wifi":
                return NetworkType.TYPE_WIFI;
            default:
                return NetworkType.TYPE_UNKNOWN;
        }
    }
}
