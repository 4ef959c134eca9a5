package com.lorradex.ads;

/** What a splash loader chain ends in: the container with the ad, or the error code. */
public interface AdCallback {
    void onAdLoaded(Object container, AdData ad);

    void onAdFailed(int code);
}
