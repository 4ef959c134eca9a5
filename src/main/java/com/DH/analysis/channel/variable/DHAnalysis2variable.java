/*
 * Reads a channel name and a class name from the framework's configuration bundle, asks
 * AnalysisLoader to build an AnalysisChannel from them, and forwards init and trackEvent to that
 * delegate. The single shared instance holds the delegate, so init must run before trackEvent.
 * Until then, or when loading returns null, each call only logs an error.
 */
package com.dh.analysis.channel.variable;

import android.app.Activity;
import android.os.Bundle;

import com.dh.analysis.AnalysisChannel;
import com.dh.analysis.dispatch.AnalysisLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;

import java.util.Map;

/***
 * 按配置加载具体统计渠道并代理调用
 */
public class DHAnalysis2variable extends AnalysisChannel {

    private String channelName = "";
    private String className = "";
    private Activity mActivity;
    private IDHSDKCallback mCallback;
    private AnalysisChannel delegate;

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way in.
     */
    private static DHAnalysis2variable INSTANCE = new DHAnalysis2variable();

    private DHAnalysis2variable() {

    }

    public static DHAnalysis2variable getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;

        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        // A missing key gives null, which is logged and passed to the loader as is.
        channelName = bundle.getString("dh_analysis_variable_channel");
        className = bundle.getString("dh_analysis_variable_classname");

        Log.d("variable analysis init channel:" + channelName + " , className:" + className);

        AnalysisChannel analysisChannel = AnalysisLoader.loadAnalysis(channelName, className);
        delegate = analysisChannel;
        // A null result is stored and never retried, so every later trackEvent logs the same
        // error.
        if (delegate != null) {

            delegate.init(activity, callback);
        } else {
            Log.e(className + "异常");
        }
    }

    //代理到具体渠道的事件统计
    @Override
    public void trackEvent(Activity activity, String eventId, Map<String, Object> eventValue) {
        if (delegate != null) {
            delegate.trackEvent(activity, eventId, eventValue);
        } else {
            Log.e(className + "异常");
        }
    }
}
