/*
 * Eager singleton platform: init passes fixed codes 1, 0, 1 and an empty message to
 * SelneNexUtils.emptyPluginCallback, and exit and reservatMethod do nothing, exactly as in
 * DefaultPlatform.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

public class EmptyPlatform extends DHBasePlatform {

    /**
     * Built when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static EmptyPlatform mEmptyPlatform = new EmptyPlatform();

    private EmptyPlatform() {
    }

    public static EmptyPlatform getInstance() {
        return mEmptyPlatform;
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        SelneNexUtils.emptyPluginCallback(1, 0, 1, "", callback);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
    }

    @Override
    public void reservatMethod(String methodName, String mParams, IDHSDKCallback callback) {

    }
}
