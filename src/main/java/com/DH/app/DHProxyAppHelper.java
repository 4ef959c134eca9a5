/*
 * Reads up to seven channel names from the app's meta-data, creates one plugin Application class
 * per configured channel by reflection, and fans every lifecycle callback out to those plugins.
 * attachProxyBaseContext must run first because it rebuilds the plugin list. Later callbacks go
 * through the list in meta-data order: platform, analysis, share, ad, faq, push, voice. onCreate
 * and onConfigurationChanged reapply the UI language after the plugins run, and onTerminate
 * empties the list.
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
 * 说明：代理应用帮助类 用于初始化代理应用类层，分发application各类回调
 */
public class DHProxyAppHelper implements IDHProxyApplication {
    /**
     *  单例模式
     */
    private static DHProxyAppHelper mInstance = new DHProxyAppHelper();
    /**
     * 应用中的某个插件实现list
     */
    private ArrayList<IDHProxyApplication> appImplList = new ArrayList<>();

    /**
     * 私有构造 单例类所有
     */
    private DHProxyAppHelper(){}

    /**
     * 获取单例
     */
    public static DHProxyAppHelper getInstance(){
        return mInstance;
    }

    /**
     * 根据插件名与渠道号加去应用类的某个插件实现类
     * @param plugin 插件模块名
     * @param channel 渠道号
     */
    private static IDHProxyApplication initProxyApplication(String plugin, String channel){
        // For example, plugin "platform" with channel "abc" yields
        // com.dh.platform.channel.abc.Application.
        String className = "com.dh." + plugin + ".channel." + channel + ".Application";
        Object impl = DHHookUtils.getClassInstance(className);
        Log.d("DHUnion","initProxyApplication:"+impl);
        IDHProxyApplication appImpl = null;
        // Anything that is not an IDHProxyApplication, including a null result, leaves appImpl
        // null, and the plugin is skipped.
        if (impl instanceof IDHProxyApplication){
            appImpl = (IDHProxyApplication) impl;
        }
        return appImpl;
    }

    /**
     * 根据meta-data获取用户在配置文件编写的渠道号，加载相应的应用类的插件实现类并加入appImplList
     */
    private void initProxy(Context context){
        // Clearing first keeps a second attach from registering the same plugins twice.
        appImplList.clear();
        Bundle metaData = DHMetaDataUtils.getMetaData(context);
        //统一放到循环，从1~8
        for (int i = 1; i <= 8; i++){
            HashMap<String,String> channels = getChannel(metaData,i);
            IDHProxyApplication appImpl = null;
            // For slots 1 to 7 the map always holds one entry, even when the meta-data key is
            // missing and the value is null.
            if (channels.size() > 0){
                for (Map.Entry<String, String> entry : channels.entrySet()){
                    String plugin = entry.getKey();
                    String channel = entry.getValue();
                    // A null or empty channel name skips creation and leaves appImpl null.
                    if (!TextUtils.isEmpty(plugin) && !TextUtils.isEmpty(channel)){
                        appImpl = initProxyApplication(plugin,channel);
                    }
                }
                // Only plugins that were created are added, in slot order, and that order is the
                // order in which every callback reaches them.
                if (appImpl != null){
                    appImplList.add(appImpl);
                }
            }
        }
    }

    /**
     * 根据num与md-data的key获取渠道号
     * @param num 插件模块序号，从上至下，1~8
     */
    private HashMap<String, String> getChannel(Bundle metaData, int num) {
        // Maps the plugin module name, which is the package segment, to the channel name read from
        // the matching meta-data key.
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
        // The list is rebuilt here from meta-data on each call, before any plugin is called.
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
        // Runs after all plugins have handled onCreate.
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
        // Reapplied on every configuration change, after the plugins have seen the new
        // configuration.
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
        // After clearing, later callbacks reach no plugin until attachProxyBaseContext rebuilds
        // the list.
        appImplList.clear();
    }
}
