/*
 * Acts as a share channel that passes each call on to another channel whose name and class come
 * from the framework configuration. init must run first: it reads "dh_share_variable_channel" and
 * "dh_share_variable_classname", builds the delegate through ShareUtils.createNamedChannel and
 * initializes it with the same activity and callback. shareLinks and sharePhoto then go to the
 * delegate unchanged, or only log an error when no delegate was built.
 */
package com.dh.share.channel.variable;

import android.app.Activity;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.share.ShareChannel;
import com.dh.share.util.ShareUtils;

import java.util.HashMap;

public class DHShare2variable extends ShareChannel {
    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to reach it.
     */
    private static DHShare2variable instance = new DHShare2variable();
    private ShareChannel delegateChannel;
    private String channelName = "";
    private String className = "";
    private Activity mActivity;
    private IDHSDKCallback mCallback;

    private DHShare2variable() {
    }

    public static DHShare2variable getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        channelName = bundle.getString("dh_share_variable_channel");
        className = bundle.getString("dh_share_variable_classname");
        Log.d("variable share init channel:" + channelName + " , className:" + className);
        // A failed creation leaves the delegate null, after which each share call only logs;
        // calling init again replaces the delegate.
        delegateChannel = ShareUtils.createNamedChannel(channelName, className);
        if (delegateChannel != null) {
            delegateChannel.init(activity, callback);
        } else {
            Log.e(className + "异常");
        }
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> extraMap, IDHSDKCallback callback) {
        if (delegateChannel != null) {
            delegateChannel.shareLinks(activity, extraMap, callback);
        } else {
            Log.e(className + "异常");
        }
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> extraMap, IDHSDKCallback callback) {
        if (delegateChannel != null) {
            delegateChannel.sharePhoto(activity, extraMap, callback);
        } else {
            Log.e(className + "异常");
        }
    }
}
