package com.lorradex.ads;

/** What a loader chain ends in: the ad (with the view or session that shows it), or the error code. */
public interface AdLoadCallback {
    void onAdLoaded(Object adView, AdInfo ad);

    void onAdFailed(int code);
}
