package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * What a plugin's Application part receives from the proxy application: each application
 * callback with the running Application.
 */
public interface IDHProxyApplication {

    void attachProxyBaseContext(Application app, Context base);

    void onProxyCreate(Application app);

    void onProxyConfigurationChanged(Application app, Configuration configuration);

    void onProxyLowMemory(Application app);

    void onProxyTrimMemory(Application app, int level);

    void onProxyTerminate(Application app);
}
