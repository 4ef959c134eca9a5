package com.velrilio.sdk;

/**
 * Progress of each network's own init.
 */
public interface WMNetworkInitListener {
    void onNetworkInitBefore(int networkId, Object object);

    void onNetworkInitFailed(int networkId, int errCode, String errMsg);

    void onNetworkInitSuccess(int networkId);
}
