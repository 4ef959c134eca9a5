/*
 * Application subclass that passes each of its lifecycle callbacks to DHProxyFactory, always after
 * the framework's super call.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 说明：代理Application类
 */
public class ProxyApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Plugin discovery happens here, before onCreate, so onCreate and later callbacks already
        // have plugins to forward to.
        DHProxyFactory.attachProxyBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DHProxyFactory.onProxyCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHProxyFactory.onProxyConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DHProxyFactory.onProxyLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // level is passed through unchanged to every plugin's onTrimMemory.
        DHProxyFactory.onProxyTrimMemory(this, level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DHProxyFactory.onProxyTerminate(this);
    }
}
