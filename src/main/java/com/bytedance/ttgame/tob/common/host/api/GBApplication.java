/*
 * Application subclass that hands itself to GBCommonSDK.onCreate, so the SDK is prepared before
 * any activity calls init or start. Each method first offers the call to the PatchProxy hook.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Application;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Application that prepares the SDK when it is created.
 */
public class GBApplication extends Application {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    protected void attachBaseContext(Context base) {
        if (PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false,
                "9f36ec5e422174bbe88a3a950ca29b65") != null) {
            return;
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9db6e0da9fba3c74d3b254b4405ae3ae")
                != null) {
            return;
        }
        // super.onCreate runs first; GBCommonSDK.onCreate then prepares only in the main process,
        // and not in one whose name ends in ":nodex".
        super.onCreate();
        GBCommonSDK.onCreate(this);
    }
}
