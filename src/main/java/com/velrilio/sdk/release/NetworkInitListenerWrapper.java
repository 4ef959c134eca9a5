/*
 * Passes network initialization callbacks on to an optional wrapped listener, so callers need no
 * null checks and a listener's exception never reaches them. Each callback does nothing when the
 * listener is null, and logs any Exception the listener throws instead of rethrowing it.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.WMNetworkInitListener;
import com.velrilio.sdk.common.logger.LogFactory;

public final class NetworkInitListenerWrapper implements WMNetworkInitListener {

    /**
     * May be null; set once at construction.
     */
    public final WMNetworkInitListener listener;

    public NetworkInitListenerWrapper(WMNetworkInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetworkInitBefore(int networkId, Object object) {
        if (null == this.listener) {
            return;
        }
        // Only Exception is caught; an Error thrown by the listener still propagates.
        try {
            this.listener.onNetworkInitBefore(networkId, object);
        } catch (Exception e) {
            LogFactory.getDebugger().e("Listener", () -> "WMNetworkInitListener", "onNetworkInitBefore: " + e);
        }
    }

    @Override
    public void onNetworkInitFailed(int networkId, int errCode, String errMsg) {
        if (null == this.listener) {
            return;
        }
        try {
            this.listener.onNetworkInitFailed(networkId, errCode, errMsg);
        } catch (Exception e) {
            LogFactory.getDebugger().e("Listener", () -> "WMNetworkInitListener", "onNetworkInitFailed: " + e);
        }
    }

    @Override
    public void onNetworkInitSuccess(int networkId) {
        if (null == this.listener) {
            return;
        }
        try {
            this.listener.onNetworkInitSuccess(networkId);
        } catch (Exception e) {
            LogFactory.getDebugger().e("Listener", () -> "WMNetworkInitListener", "onNetworkInitSuccess: " + e);
        }
    }
}
