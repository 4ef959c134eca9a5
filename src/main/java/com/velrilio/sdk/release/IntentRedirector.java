/*
 * Turns a PluginIntent into an Intent that starts a stub activity. It asks StubActivityRegistry
 * for the stub class and copies the original intent. It then points the copy at that class and
 * adds the plugin, target and translucent fields as extras. When no stub class is found, an intent
 * for ErrorActivity is returned instead, so launchActivity always has something to start.
 */
package com.velrilio.sdk.release;

import android.content.Context;
import android.content.Intent;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.host.stub.ErrorActivity;

public final class IntentRedirector {

    /**
     * 获取重定向后的Intent
     *
     * @param context      caller Context
     * @param pluginIntent 包装后Intent
     * @return 重定向后Intent
     */
    public static Intent redirectIntent(Context context, PluginIntent pluginIntent) {
        Class<?> activityToLaunch = StubActivityRegistry.getTargetActivity(pluginIntent);
        if (null == activityToLaunch) {
            LogFactory.getLogger().e("Athena", () -> "AthenaContext:redirectIntent; target activity is null");
            // This fallback intent carries none of the caller's action, data, extras or plugin
            // fields.
            return new Intent(context, ErrorActivity.class);
        }
        // The copy keeps the caller's action, data and extras; setClass then replaces only the
        // component.
        Intent intent = new Intent(pluginIntent);
        intent.setClass(context, activityToLaunch);
        intent.putExtra("plugin", pluginIntent.plugin);
        intent.putExtra("target", pluginIntent.target);
        intent.putExtra("translucent", pluginIntent.translucent);

        return intent;
    }

    /**
     * 使用context启动重定向后的PluginActivity
     *
     * @param context      caller Context
     * @param pluginIntent 包装后Intent
     */
    public static void launchActivity(Context context, PluginIntent pluginIntent) {
        // Null arguments are logged and ignored instead of thrown.
        if (context == null || pluginIntent == null) {
            LogFactory.getLogger().e("Athena", () -> "AthenaContext:startActivity; params invalid");
            return;
        }

        context.startActivity(redirectIntent(context, pluginIntent));
    }

}
