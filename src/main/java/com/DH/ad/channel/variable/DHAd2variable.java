/*
 * Reads a channel name and class name from the framework config bundle, loads an IDHADBase
 * implementation for them through AdChannelLoader, and forwards init, readiness checks, playback
 * and destroy to that delegate. The single eagerly created instance holds the delegate, so init
 * must run before couldPlayAd or playAd; if loading returned null, those calls only log an error
 * and the callback is never invoked.
 */
package com.dh.ad.channel.variable;

import android.app.Activity;
import android.os.Bundle;

import com.dh.ad.AdChannel;
import com.dh.ad.entities.IDHADBase;
import com.dh.ad.factory.AdChannelLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;

public class DHAd2variable extends AdChannel {
    private String channel = "";
    private String className = "";
    private IDHADBase adBase;
    private Activity mActivity;
    private IDHSDKCallback mCallback;
    /**
     * Created at class load, so getInstance never returns null and every caller shares the same
     * delegate.
     */
    private static DHAd2variable inst = new DHAd2variable();

    private DHAd2variable() {
    }

    public static DHAd2variable getInstance() {
        return inst;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        Bundle data = config.DATA;
        channel = data.getString("dh_ad_variable_channel");
        className = data.getString("dh_ad_variable_classname");
        Log.d("variable ad init channel:" + channel + " , className:" + className);
        // The delegate is replaced on each init call, so a second init reloads from the current
        // config values.
        adBase = AdChannelLoader.loadAdBase(channel, className);
        if (null != adBase) {
            adBase.init(activity, callback);
        } else {
            // The callback is not told about the failure here, so the caller gets no result from
            // init in this case.
            Log.e(className + "异常");
        }
    }

    @Override
    public void couldPlayAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        if (null != adBase) {
            adBase.couldPlayAd(activity, placement_id, adType, callback);
        } else {
            Log.e(className + "异常");
        }
    }

    @Override
    public void playAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        if (null != adBase) {
            adBase.playAd(activity, placement_id, adType, callback);
        } else {
            Log.e(className + "异常");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy is silently skipped when no delegate was loaded, unlike the other forwarding
        // methods, which log.
        if (null != adBase) {
            adBase.onDestroy(activity);
        }
    }
}
