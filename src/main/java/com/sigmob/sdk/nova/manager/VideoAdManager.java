package com.sigmob.sdk.nova.manager;

import com.sigmob.sdk.videoAd.VideoAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rewarded video ads waiting for their quick-app show, by request id (tid).
 */
public final class VideoAdManager {
    private static final Map<String, VideoAd> ADS = new ConcurrentHashMap<>();

    private VideoAdManager() {
    }

    public static void putVideoAd(String tid, VideoAd ad) {
        ADS.put(tid, ad);
    }

    public static VideoAd getVideoAd(String tid) {
        return tid == null ? null : ADS.get(tid);
    }
}
