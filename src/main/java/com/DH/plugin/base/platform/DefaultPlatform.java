package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Default platform singleton; init reports through SelneNexUtils with the same codes as
 * EmptyPlatform, and the other calls do nothing.
 */
public class DefaultPlatform extends DHBasePlatform {

    private static DefaultPlatform mDefaultPlatform = new DefaultPlatform();

    private DefaultPlatform() {
    }

    public static DefaultPlatform getInstance() {
        return mDefaultPlatform;
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        // Uses the same arguments as the empty platform (type 1, 0, 1, empty message) so both
        // fallbacks report alike.
        SelneNexUtils.emptyPluginCallback(1, 0, 1, "", callback);
    }


    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
    }

    @Override
    public void reservatMethod(String methodName, String mParams, IDHSDKCallback callback) {

    }
}
