package com.lorradex.state.listener;

/** What an SDK part hears of the app's lifecycle (see ActivityTracker.getLifecycle()). */
public interface FeatureListener {
    void onForeground();

    void onResume();

    void onPause();

    void onStop();
}
