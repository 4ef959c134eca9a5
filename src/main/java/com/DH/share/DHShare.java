package com.dh.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.plugin.base.share.DHBaseShare;
import com.dh.share.util.ShareUtils;

import java.util.HashMap;

/**
 * share - 分享插件: forwards to the channel named by dh_shareName in the config.
 */
public class DHShare extends DHBaseShare {
    private static final DHShare INSTANCE = new DHShare();

    private ShareChannel channel;

    private DHShare() {
    }

    public static DHShare getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return channel != null ? channel.sdkVersion() : "0";
    }

    @Override
    public float pluginVersion() {
        return 1.0f;
    }

    /** Loads the configured channel once; answers the callback (request code cp) when it cannot. */
    private boolean setupChannel(Context context, int cp, IDHSDKCallback callback) {
        DHFramework.DHConfig conf = DHFramework.getInstance().getConf(context);
        String name = conf.DATA.getString("dh_shareName");
        if (!conf.isInit() || DHTextUtils.isEmpty(name)) {
            if (callback != null) {
                callback.onDALVADEXResult(cp, 1, "init params fail");
            }
            return false;
        }
        if (channel == null) {
            channel = ShareUtils.createChannel(name);
        }
        if (channel == null || !channel.getClass().getName().contains(name)) {
            Log.e("share channel " + name + " not found");
            if (callback != null) {
                callback.onDALVADEXResult(cp, 1, "operation fail");
            }
            return false;
        }
        return true;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        if (!setupChannel(activity, 0, callback)) return;
        channel.init(activity, callback);
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> params, IDHSDKCallback callback) {
        if (!setupChannel(activity, 6, callback)) return;
        channel.shareLinks(activity, params, callback);
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> params, IDHSDKCallback callback) {
        if (!setupChannel(activity, 6, callback)) return;
        channel.sharePhoto(activity, params, callback);
    }

    @Override
    public void gameInviteBestowal(Activity activity, HashMap<String, String> params, IDHSDKCallback callback) {
        if (!setupChannel(activity, 6, callback)) return;
        channel.gameInviteBestowal(activity, params, callback);
    }

    @Override
    public void onResume(Activity activity) {
        if (channel != null) channel.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (channel != null) channel.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel != null) channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channel != null) channel.onNewIntent(activity, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channel != null) channel.onDestroy(activity);
    }

    @Override
    public void execExtended(Activity activity, String param, IDHSDKCallback callback) {
        PluginsManager.dispatchDetailPlugin(activity, "DHShare2", param, true, callback, null);
    }
}
