/*
 * Singleton that forwards each application lifecycle callback to the DHProxyAppLoader singleton.
 * Forwarding starts only after init has stored the loader. Until then every callback does nothing,
 * so init must come before attachProxyBaseContext for the loader to discover any plugin.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Singleton front for the proxy application callbacks, forwarding each one to the loader once init
 * has run.
 */
public class DHApp implements IDHProxyApplication {

    private static DHApp mInstance = new DHApp();

    /**
     * Null until init runs. Each forwarder checks it, so calls made earlier are dropped rather
     * than failing.
     */
    private IDHProxyApplication mImpl;

    private DHApp(){
    }

    public static DHApp getInstance(){
        return mInstance;
    }

    /**
     * Calling it again just reassigns the same loader instance.
     */
    public void init(){
        mImpl = DHProxyAppLoader.getInstance();
    }

    @Override
    public void attachProxyBaseContext(Application app, Context base) {
        if (mImpl != null){
            mImpl.attachProxyBaseContext(app,base);
        }
    }

    @Override
    public void onProxyCreate(Application app) {
        if (mImpl != null){
            mImpl.onProxyCreate(app);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Application app, Configuration configuration) {
        if (mImpl != null){
            mImpl.onProxyConfigurationChanged(app,configuration);
        }
    }

    @Override
    public void onProxyLowMemory(Application app) {
        if (mImpl != null){
            mImpl.onProxyLowMemory(app);
        }
    }

    @Override
    public void onProxyTrimMemory(Application app, int level) {
        if (mImpl != null){
            mImpl.onProxyTrimMemory(app,level);
        }
    }

    @Override
    public void onProxyTerminate(Application app) {
        if (mImpl != null){
            mImpl.onProxyTerminate(app);
        }
    }
}
