/*
 * AppCompatActivity base that pins the font scale to 1, so text sized from its resources ignores
 * the user's system font size setting. Any exception while adjusting is swallowed and the
 * resources are returned as they are.
 */
package com.bytedance.ttgame.tob.common.host.framework;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.support.v7.app.AppCompatActivity;

public class HostAppCompactBaseActivity extends AppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "c83f59ec45ba92f976173dad85a516cb");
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
