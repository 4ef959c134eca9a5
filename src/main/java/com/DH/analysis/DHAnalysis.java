/*
 * Routes analytics calls to a channel named by the "dh_analysisName" config key, which is loaded
 * through AnalysisLoader and cached in one shared instance. Lifecycle, uid and deep-link calls
 * first run setupAnalysis, which re-reads the config and goes on only when the config is
 * initialised, the name is non-empty, and the cached channel's class name contains that name. init
 * also starts the built-in dianhun channel and, when "use_firebase" is true, a firebase channel.
 * trackEvent converts the event data, then picks its targets from the "track_platform" field.
 */
package com.dh.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.analysis.channel.dianhun.DHAnalysis2dianhun;
import com.dh.analysis.channel.log.DHAnalysis2log;
import com.dh.analysis.dispatch.AnalysisLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.UnifiedFieldConverter;
import com.dh.plugin.base.analysis.DHBaseAnalysis;

import java.util.Map;

public class DHAnalysis extends DHBaseAnalysis {


    /**
     * Static and rewritten on every setupAnalysis call, so it holds the most recently read config
     * value.
     */
    private static String analysisName = "";
    private AnalysisChannel analysisChannel = null;

    private DHAnalysis() {
    }

    private static DHAnalysis instance = new DHAnalysis();

    public static DHAnalysis getInstance() {
        return instance;
    }


    /**
     * Reports code 1 to the callback only when one is given; lifecycle callers pass null and
     * simply return.
     */
    private boolean setupAnalysis(Context activity, IDHSDKCallback callback) {
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        analysisName = config.DATA.getString("dh_analysisName");

        if (!isConfigValid(config, analysisName)) {
            if (callback != null) {
                callback.onDALVADEXResult(0, 1, "init params fail");
            }
            return false;
        }
        if (!isChannelReady(analysisName)) {
            if (callback != null) {
                callback.onDALVADEXResult(0, 1, "operation fail");
            }
            return false;
        }
        return true;
    }


    private boolean isChannelReady(String name) {
        // 初始化实例,这里有可能是为null的
        if (null == analysisChannel) {
            // A null result leaves the field null, so loading is retried on the next call.
            analysisChannel = AnalysisLoader.getAnalysis(name);
        }
        // The cached channel is never replaced, so if the configured name later changes, this
        // check fails and every guarded call stops. The check is a substring test: with the name
        // "log", any class whose full name contains "log" passes.
        return null != analysisChannel && analysisChannel.getClass().getName().contains(name);
    }


    private boolean isConfigValid(DHFramework.DHConfig config, String name) {
        return config.isInit() && !DHTextUtils.isEmpty(name);
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dalvadexCallback) {
        if (!setupAnalysis(activity, dalvadexCallback)) return;
        //同时初始化内置埋点
        DHAnalysis2dianhun.getInstance().init(activity,null);
        analysisChannel.init(activity, dalvadexCallback);
        //判断是否启用firebase，启用后会双发
        try {
            boolean use_firebase=DHFramework.getInstance().getConf(activity).DATA.getBoolean("use_firebase", false);
            if (use_firebase) {
                AnalysisChannel analysisImply = AnalysisLoader.getAnalysis("firebase");
                if (analysisImply != null){
                    analysisImply.init(activity,null);
                }
            }
        }catch (Exception e){
            //获取失败默认不启用，不影响其他流程
        }

    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dalvadexCallback) {

    }

    @Override
    public void onCreate(Activity activity) {
        // onCreate does not forward a create event; it sends the deep link through the configured
        // channel.
        if (!setupAnalysis(activity, null)) return;
        analysisChannel.sendDeepLink(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!setupAnalysis(activity, null)) {
            return;
        }

        analysisChannel.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!setupAnalysis(activity, null)) {
            return;
        }
        analysisChannel.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!setupAnalysis(activity, null)) {
            return;
        }
        analysisChannel.onDestroy(activity);
    }


    @Override
    public void setUid(Activity activity, String uid) {
        if (!setupAnalysis(activity, null)) return;

        Log.d("setCustomerUserId : " + uid);
        analysisChannel.setUid(activity, uid);
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {

        Map<String, Object> trackData = UnifiedFieldConverter.convertTrackData("TRACK_INFO", eventValue);

        StackPrintUtils.callFunc(null, new Object[]{activity, eventName, trackData});

        Log.d("trackEvent : " + eventName);

        String track_platform = (String) trackData.get("track_platform");
        // The dianhun and log routes return before setupAnalysis, so they work even when no
        // configured channel loads.
        if ("dianhun".equals(track_platform)) {
            Log.d("dianhun trackEvent");
            DHAnalysis2dianhun.getInstance().trackEvent(activity, eventName, trackData);
            return;
        }else if ("log".equals(track_platform)){
            Log.d("log trackEvent");
            DHAnalysis2log.getInstance().trackEvent(activity, eventName, trackData);
            return;
        }


        if (!setupAnalysis(activity, null)) {
            Log.e("Analysis not init");
            return;
        }

        // For the "variable" channel, any non-empty platform value sends the whole event to it
        // without splitting.
        if (analysisName.equals("variable") && !TextUtils.isEmpty(track_platform)) {
            Log.d("variable trackEvent");
            analysisChannel.trackEvent(activity, eventName, trackData);
            return;
        }

        if (!TextUtils.isEmpty(track_platform)) {
            String[] tracks = null;
            if (!TextUtils.isEmpty(track_platform)) {
                // For example, "a,b" calls getAnalysis("a") and getAnalysis("b"), and each
                // non-null result gets the event; entries are not trimmed, and the configured
                // channel receives the event only if it is listed.
                tracks = track_platform.split(",");
            }

            if (tracks != null) {
                for (String s : tracks) {
                    AnalysisChannel analysisImply = AnalysisLoader.getAnalysis(s);
                    if (analysisImply != null)
                        analysisImply.trackEvent(activity, eventName, trackData);
                }
            } else {
                AnalysisChannel analysisImply = AnalysisLoader.getAnalysis(track_platform);
                if (analysisImply != null)
                    analysisImply.trackEvent(activity, eventName, trackData);
            }

        } else {
            // With no platform set, the event goes only to the configured channel.
            Log.d(analysisChannel.getClass().getSimpleName() + " trackEvent");
            analysisChannel.trackEvent(activity, eventName, trackData);
        }

    }

    @Override
    public void sendDeepLink(Activity activity) {
        if (!setupAnalysis(activity, null)) return;
        Log.d("sendDeepLinkData");
        analysisChannel.sendDeepLink(activity);
    }

    @Override
    public void execExtended(Activity activity, String param, IDHSDKCallback callback) {
        // Extended requests go to the plugin manager under the "DHAnalysis2" key, without passing
        // through setupAnalysis.
        PluginsManager.dispatchDetailPlugin(activity, "DHAnalysis2", param, true, callback, null);
    }


    @Override
    public float pluginVersion() {
        return 2.45F;
    }

    @Override
    public String sdkVersion() {
        // Reports "0" until a channel has been loaded by some earlier call.
        return analysisChannel != null ? analysisChannel.sdkVersion() : "0";
    }


}
