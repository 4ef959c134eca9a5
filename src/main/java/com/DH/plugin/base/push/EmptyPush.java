/*
 * Eager push singleton built at class load behind a private constructor; init passes 6, 0, 1 and
 * an empty message to SelneNexUtils.emptyPluginCallback, exit does nothing, and the push calls
 * keep DHBasePush's empty bodies.
 */
package com.dh.plugin.base.push;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

public class EmptyPush extends DHBasePush {
    private static EmptyPush mEmptyPush = new EmptyPush();
    private EmptyPush() {
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        SelneNexUtils.emptyPluginCallback(6, 0, 1, "", callback);
    }

    public static EmptyPush getInstance() {
        return mEmptyPush;
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
    }
}
