package com.volcengine.zeus;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a plugin's activity: the intent goes out as the host's, tagged with the plugin package.
 */
public final class ComponentManager {
    public static final String EXTRA_PLUGIN_PACKAGE = "zeus_plugin_package";

    private ComponentManager() {
    }

    public static void startActivity(Context context, Intent intent, String pluginPackage) {
        intent.putExtra(EXTRA_PLUGIN_PACKAGE, pluginPackage);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
