package com.lorradex.ads;

/** Told when a load starts and when a loader fails. */
public interface LoadMonitor {
    void onLoadStart();

    void onLoadFailed(int code, String msg);
}
