/*
 * Eager voice singleton that replies through SelneNexUtils.emptyPluginCallback on both lifecycle
 * calls: init with 7, 0, 1 and an empty message, and exit with 7, 3, 0 and "exit anyway".
 */
package com.dh.plugin.base.voice;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Default voice singleton; it reports through SelneNexUtils with the same codes as EmptyVoice.
 */
public class DefaultVoice extends DHBaseVoice {
    private static DefaultVoice mDefaultVoice = new DefaultVoice();

    private DefaultVoice() {
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        SelneNexUtils.emptyPluginCallback(7, 0, 1, "", callback);
    }

    public static DefaultVoice getInstance() {
        return mDefaultVoice;
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        // Unlike the push and platform defaults, exit here still produces a callback report.
        SelneNexUtils.emptyPluginCallback(7, 3, 0, "exit anyway", callback);
    }
}
