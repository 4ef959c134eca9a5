/*
 * Base Activity that pins the font scale to 1, so text sized from its resources ignores the user's
 * system font size setting. Any exception while adjusting is swallowed and the resources are
 * returned as they are.
 */
package com.bytedance.ttgame.tob.common.host.framework;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HostAppBaseActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "af976e3e54603c1f81493dbd78d77c43");
        if (result != null) {
            return (Resources) result.result;
        }
        Resources resources = super.getResources();
        try {
            Configuration configuration = resources.getConfiguration();
            // Updating only when the scale differs avoids reapplying the configuration on every
            // getResources call.
            if (configuration.fontScale != 1) {
                configuration.fontScale = 1;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        } catch (Exception e){

        }

        return resources;
    }
}
