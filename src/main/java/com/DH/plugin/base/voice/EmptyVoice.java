/*
 * Eager voice singleton that matches DefaultVoice: init passes 7, 0, 1 and an empty message to
 * SelneNexUtils.emptyPluginCallback.
 */
package com.dh.plugin.base.voice;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

public class EmptyVoice extends DHBaseVoice {
    private static EmptyVoice mEmptyVoice = new EmptyVoice();
    private EmptyVoice() {
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        SelneNexUtils.emptyPluginCallback(7, 0, 1, "", callback);
    }

    public static EmptyVoice getInstance() {
        return mEmptyVoice;
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        // exit also reports, with 7, 3, 0 and "exit anyway", so callers get a reply even though
        // this class holds nothing to release.
        SelneNexUtils.emptyPluginCallback(7, 3, 0, "exit anyway", callback);
    }
}
