/*
 * Builds the list of plugin Application implementations from meta-data and relays every
 * application lifecycle callback to each of them. DHApp and DHProxyAppDispatcher both forward to
 * this single instance. For each of slots 1 to 7, a meta-data key names a channel, and the class
 * com.dh.<category>.channel.<channel>.Application is created by reflection. attachProxyBaseContext
 * must come first because it builds the list, and onTerminate empties it again.
 */
package com.dh.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：代理应用加载器 用于初始化代理应用类层，分发application各类回调
 */
public class DHProxyAppLoader implements IDHProxyApplication {

    private static DHProxyAppLoader mInstance = new DHProxyAppLoader();

    /**
     * Shared by all callbacks. It is filled only by initProxy and emptied by initProxy and
     * onTerminate, and only non-null implementations are ever added.
     */
    private ArrayList<IDHProxyApplication> appImplList = new ArrayList<>();

    private DHProxyAppLoader(){}

    public static DHProxyAppLoader getInstance(){
        return mInstance;
    }

    /**
     * Returns null when the reflective lookup gives nothing or gives an object that does not
     * implement IDHProxyApplication. For example, category "ad" with channel "x" gives
     * com.dh.ad.channel.x.Application.
     */
    private static IDHProxyApplication initProxyApplication(String category, String channel){
        String className = "com.dh." + category + ".channel." + channel + ".Application";
        Object impl = DHHookUtils.getClassInstance(className);
        Log.d("DHUnion","initProxyApplication:"+impl);
        IDHProxyApplication appImpl = null;
        if (impl instanceof IDHProxyApplication){
            appImpl = (IDHProxyApplication) impl;
        }
        return appImpl;
    }

    private void initProxy(Context context){
        // Reset so that calling attachProxyBaseContext again does not duplicate plugins.
        appImplList.clear();
        Bundle metaData = DHMetaDataUtils.getMetaData(context);
        // i = 8 has no case in getChannel, so its empty map is skipped and at most seven plugins
        // load.
        for (int i = 1; i <= 8; i++){
            HashMap<String,String> channels = getChannel(metaData,i);
            IDHProxyApplication appImpl = null;
            if (channels.size() > 0){
                for (Map.Entry<String, String> entry : channels.entrySet()){
                    String category = entry.getKey();
                    String channel = entry.getValue();
                    // Slots whose meta-data key is absent or empty give a null or empty channel
                    // and create nothing.
                    if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(channel)){
                        appImpl = initProxyApplication(category,channel);
                    }
                }
                // Appending in slot order makes platform run first and voice last in every
                // dispatch loop.
                if (appImpl != null){
                    appImplList.add(appImpl);
                }
            }
        }
    }

    /**
     * For nums 1 to 7, returns a one-entry map from category to channel name, and the value may be
     * null. Any other num gives an empty map.
     */
    private HashMap<String, String> getChannel(Bundle metaData, int num) {
        HashMap<String, String> result = new HashMap<>(1);
        String channel;
        switch (num){
            case 1:
                channel = metaData.getString("dh_channelName");
                result.put("platform",channel);
                break;
            case 2:
                channel = metaData.getString("dh_analysisName");
                result.put("analysis",channel);
                break;
            case 3:
                channel = metaData.getString("dh_shareName");
                result.put("share",channel);
                break;
            case 4:
                channel = metaData.getString("dh_adName");
                result.put("ad",channel);
                break;
            case 5:
                channel = metaData.getString("dh_faqName");
                result.put("faq",channel);
                break;
            case 6:
                channel = metaData.getString("dh_pushName");
                result.put("push",channel);
                break;
            case 7:
                channel = metaData.getString("dh_voice");
                result.put("voice",channel);
                break;
            default:
                break;
        }
        return result;
    }


    @Override
    public void attachProxyBaseContext(Application app, Context base) {
        // Must precede the loop, because the plugins it creates are the ones that receive this
        // first callback.
        initProxy(base);
        Log.v("DHUnion", "attachProxyBaseContext");
        for (IDHProxyApplication appImpl : appImplList) {
            if (appImpl != null) {
                appImpl.attachProxyBaseContext(app, base);
            }
        }
    }

    @Override
    public void onProxyCreate(Application app) {
        Log.v("DHUnion", "onProxyCreate");
        for (IDHProxyApplication appImpl : appImplList) {
            if (appImpl != null) {
                appImpl.onProxyCreate(app);
            }
        }
        // Called once all plugins have handled onCreate.
        DHUIHelper.setLanguage(app.getApplicationContext());
    }

    @Override
    public void onProxyConfigurationChanged(Application app, Configuration newConfig) {
        Log.v("DHUnion", "onProxyConfigurationChanged");
        for (IDHProxyApplication appImpl : appImplList) {
            if (appImpl != null) {
                appImpl.onProxyConfigurationChanged(app, newConfig);
            }
        }
        DHUIHelper.setLanguage(app.getApplicationContext());
    }

    @Override
    public void onProxyLowMemory(Application app) {
        Log.v("DHUnion", "onProxyLowMemory");
        for (IDHProxyApplication appImpl : appImplList) {
            if (appImpl != null) {
                appImpl.onProxyLowMemory(app);
            }
        }
    }

    @Override
    public void onProxyTrimMemory(Application app, int level) {
        Log.v("DHUnion", "onProxyTrimMemory(" + level + ")");
        for (IDHProxyApplication appImpl : appImplList) {
            if (appImpl != null) {
                appImpl.onProxyTrimMemory(app, level);
            }
        }
    }

    @Override
    public void onProxyTerminate(Application app) {
        Log.v("DHUnion", "onProxyTerminate");
        for (IDHProxyApplication appImpl : appImplList) {
            if (appImpl != null) {
                appImpl.onProxyTerminate(app);
            }
        }
        // Once cleared, every later callback loops over nothing until another attach rebuilds the
        // list.
        appImplList.clear();
    }
}
