/*
 * Eager push singleton whose init passes codes 6, 0, 1 and an empty message to
 * SelneNexUtils.emptyPluginCallback; exit does nothing, and every push call keeps the empty body
 * from DHBasePush.
 */
package com.dh.plugin.base.push;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Default push singleton; it reports type 6 through SelneNexUtils, as EmptyPush does through
 * SelneNexUtils.
 */
public class DefaultPush extends DHBasePush {
    private static DefaultPush mDefaultPush = new DefaultPush();
    private DefaultPush() {
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        SelneNexUtils.emptyPluginCallback(6, 0, 1, "", callback);
    }

    public static DefaultPush getInstance() {
        return mDefaultPush;
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
    }
}
