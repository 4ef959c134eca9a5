package com.lorradex.ads;

import android.view.View;

/** Told whether an ad container got its ad on screen. */
public interface AdViewListener {
    void onAdLoaded(View view, AdData msg);

    void onError(int error, String msg);
}
