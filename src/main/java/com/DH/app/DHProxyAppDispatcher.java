/*
 * Singleton dispatcher that DHProxyFactory drives; it forwards every application lifecycle
 * callback to the DHProxyAppLoader singleton. DHProxyFactory calls init and then
 * attachProxyBaseContext, which makes the loader build its plugin list. Callbacks that arrive
 * before init are ignored.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class DHProxyAppDispatcher implements IDHProxyApplication {

    private static DHProxyAppDispatcher mInstance = new DHProxyAppDispatcher();

    /**
     * Holds the loader once init has run. While it is null, each override returns without doing
     * anything.
     */
    private IDHProxyApplication mImpl;

    private DHProxyAppDispatcher(){
    }

    public static DHProxyAppDispatcher getInstance(){
        return mInstance;
    }

    /**
     * Must be called before attachProxyBaseContext, since that first forwarded call is where the
     * loader reads meta-data and creates the plugins.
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
