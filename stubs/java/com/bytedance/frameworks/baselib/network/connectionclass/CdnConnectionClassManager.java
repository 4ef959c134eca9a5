// Stand-in for the network library's CDN connection-class manager (not served): keeps a moving average of CDN download bandwidth.
package com.bytedance.frameworks.baselib.network.connectionclass;

public class CdnConnectionClassManager {
    private static final CdnConnectionClassManager INSTANCE = new CdnConnectionClassManager();
    private double kbps = -1;

    public static CdnConnectionClassManager getInstance() {
        return INSTANCE;
    }

    /** Adds one sample: bytes downloaded in timeMs. */
    public synchronized void addBandwidth(long bytes, long timeMs) {
        if (timeMs <= 0 || bytes <= 0) {
            return;
        }
        double sample = bytes * 8.0 / timeMs;
        kbps = kbps < 0 ? sample : kbps * 0.95 + sample * 0.05;
    }

    public synchronized double getDownloadKBitsPerSecond() {
        return kbps;
    }
}
