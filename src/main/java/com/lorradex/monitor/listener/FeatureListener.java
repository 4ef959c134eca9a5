package com.lorradex.monitor.listener;

import com.lorradex.lifecycle.AppForegroundMonitor;

/** Hears the app come to the front or go to the back, and the SDK's start and stop. */
public interface FeatureListener extends AppForegroundMonitor.ForegroundListener {
    void onStart();

    void onStop();
}
