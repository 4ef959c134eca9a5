package com.velrilio.sdk.core.api;

import android.app.Activity;

/**
 * The activity's lifecycle, handed on to each adapter.
 */
public interface IWMLifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onStop(Activity activity);
}
