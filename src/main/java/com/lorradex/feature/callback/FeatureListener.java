package com.lorradex.feature.callback;

/** What an ad's part hears while its ad is open: the app pausing and resuming, and the ad opening and being destroyed. */
public interface FeatureListener {
    void onPause();

    void onResume();

    void onDestroyed();

    void onOpened();
}
