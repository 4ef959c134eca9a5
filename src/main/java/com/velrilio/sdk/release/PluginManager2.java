/*
 * A singleton, reached through InstanceHolder, whose one method wraps a host context with a
 * plugin's package name, resources and class loader in a PluginHostContext. With no context
 * passed, it uses the host context PluginKind keeps, and returns null if that is missing too.
 */
package com.velrilio.sdk.release;

import android.content.Context;

/**
 * Makes the context an APK plugin runs in: the host context with the plugin's resources and class
 * loader.
 */
public final class PluginManager2 {
    /**
     * The single instance is created when this holder class is first initialised.
     */
    public static final class InstanceHolder {
        public static final PluginManager2 INSTANCE = new PluginManager2();

        public static PluginManager2 getInstance() {
            return INSTANCE;
        }
    }

    public Context createPluginContext(Context hostContext, ApkPlugin plugin) {
        Context host = hostContext != null ? hostContext : PluginKind.InstanceHolder.instance.getHostContext();
        if (host == null) {
            return null;
        }
        return new PluginHostContext(host, plugin.getPackageName(), plugin.getResources(), plugin.getClassLoader());
    }
}
