package com.velrilio.sdk.custom;

import com.velrilio.sdk.WMNetworkInitListener;
import com.velrilio.sdk.core.api.IWMCustomAdapterProxy;

/**
 * Base of a network's init proxy: the network's init progress goes to the listener the core set.
 */
public abstract class WMCustomAdapterProxy implements IWMCustomAdapterProxy {
    public static final int TOBID_CUSTOM_ADAPTER_VERSION = 1;

    public int networkId;
    public String adnId;
    public WMNetworkInitListener initListener;

    @Override
    public void setInitListener(int type, String adnId, WMNetworkInitListener listener) {
        this.networkId = type;
        this.adnId = adnId;
        this.initListener = listener;
    }

    public int baseOnToBidCustomAdapterVersion() {
        return TOBID_CUSTOM_ADAPTER_VERSION;
    }

    public final void callInitBefore(Object config) {
        if (initListener != null) initListener.onNetworkInitBefore(networkId, config);
    }

    public final void callInitSuccess() {
        if (initListener != null) initListener.onNetworkInitSuccess(networkId);
    }

    public final void callInitFail(int code, String message) {
        if (initListener != null) initListener.onNetworkInitFailed(networkId, code, message);
    }
}
