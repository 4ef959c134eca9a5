/*
 * Static entry points that ProxyApplication calls for each lifecycle event, all delegating to the
 * DHProxyAppDispatcher singleton. Only the attach step does extra work: it installs MultiDex if
 * configured, then initializes the dispatcher, then forwards the call.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dh.framework.utils.DHMetaDataUtils;

/**
 * 说明：代理应用，控制中心
 */
public class DHProxyFactory{

    /**
     * 在onCreate函数之前调用，按配置安装MultiDex，并在此初始化代理。
     */
    public static void attachProxyBaseContext(Application that, Context base) {
        Bundle metaData = DHMetaDataUtils.getMetaData(base);
        // Bundle.getBoolean returns false when dh_multidex is absent, so MultiDex is installed
        // only when the flag is set to true.
        if (metaData.getBoolean("dh_multidex")){
            MultiDex.install(base);
            Log.i("DHUnion","install multidex");
        }
        // init must come before the forwarded attach. Otherwise the dispatcher holds no loader,
        // and the call is dropped along with plugin discovery.
        DHProxyAppDispatcher.getInstance().init();
        DHProxyAppDispatcher.getInstance().attachProxyBaseContext(that, base);
    }

    public static void onProxyCreate(Application that) {
        DHProxyAppDispatcher.getInstance().onProxyCreate(that);
    }

    public static void onProxyConfigurationChanged(Application that,
                                                   Configuration newConfig) {
        DHProxyAppDispatcher.getInstance().onProxyConfigurationChanged(that, newConfig);
    }

    public static void onProxyLowMemory(Application that) {
        DHProxyAppDispatcher.getInstance().onProxyLowMemory(that);
    }

    public static void onProxyTrimMemory(Application that, int level) {
        DHProxyAppDispatcher.getInstance().onProxyTrimMemory(that, level);
    }

    public static void onProxyTerminate(Application that) {
        DHProxyAppDispatcher.getInstance().onProxyTerminate(that);
    }

}
