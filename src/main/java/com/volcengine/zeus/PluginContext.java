package com.volcengine.zeus;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.volcengine.zeus.plugin.Plugin;

/** A plugin's context: the host context with the plugin's class loader and, when it has them, its own resources. */
public class PluginContext extends ContextWrapper {
    private final Plugin plugin;

    public PluginContext(Context base, Plugin plugin) {
        super(base);
        this.plugin = plugin;
    }

    @Override
    public ClassLoader getClassLoader() {
        return plugin.mClassLoader != null ? plugin.mClassLoader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return plugin.mResources != null ? plugin.mResources : super.getResources();
    }
}
