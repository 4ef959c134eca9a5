package com.lorradex.network;

/** Tells the SDK which network the device is on, when this provider is switched on. */
public abstract class NetworkInfoProvider {
    public abstract boolean isEnabled();

    /** A provider can answer unless a subclass says otherwise. */
    public boolean isAvailable() {
        return true;
    }

    public abstract NetworkType getNetworkType();
}
