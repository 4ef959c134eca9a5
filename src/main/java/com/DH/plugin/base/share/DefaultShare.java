/*
 * Eager share singleton that answers init itself and forwards shareLinks and sharePhoto to the
 * object found under the class name com.dh.share.channel.system.DHShare2system. gameInviteBestowal
 * and exit are empty. The lookup is not cached; it runs again on each share call.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.plugin.SelneNexUtils;

import java.util.HashMap;

/**
 * Default share singleton; it reports success on init and hands sharing to the system share plugin
 * when SelneNexUtils finds it.
 */
public class DefaultShare extends DHBaseShare {
    private static DefaultShare mDefaultShare = new DefaultShare();

    private DefaultShare() {
    }

    /**
     * Logs on every call, not only the first.
     */
    public static DefaultShare getInstance() {
        Log.d("使用分享的默认实现类");
        return mDefaultShare;
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        // Reports straight to the callback rather than through SelneNexUtils, so a null callback
        // throws a NullPointerException here.
        callback.onDALVADEXResult(0, 0, "success");
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> params,
                           IDHSDKCallback callback) {
        // The found object must implement IDHShare, since it is cast before use.
        Object instance = SelneNexUtils.getPluginSingleton("com.dh.share.channel.system.DHShare2system");
        // A null result skips the call, and the callback is then never invoked.
        if (null != instance){
            Log.d("found system share plugin");
            ((IDHShare)instance).shareLinks(activity, params, callback);
        }
    }

    @Override
    public void gameInviteBestowal(Activity context, HashMap<String, String> params,
                                   IDHSDKCallback callback) {
    }

    @Override
    public void sharePhoto(Activity context, HashMap<String, Object> params, IDHSDKCallback callback) {
        Object instance = SelneNexUtils.getPluginSingleton("com.dh.share.channel.system.DHShare2system");
        if (null != instance){
            Log.d("found system share plugin");
            ((IDHShare)instance).sharePhoto(context, params, callback);
        }
    }
}
