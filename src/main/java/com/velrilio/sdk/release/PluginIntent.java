package com.velrilio.sdk.release;

import android.content.Intent;

/**
 * An intent for a plugin's activity: which plugin, which page, and whether it is translucent.
 */
public class PluginIntent extends Intent {
    public final String plugin;
    public final String target;
    public final boolean translucent;

    public PluginIntent(String plugin, String target, boolean translucent) {
        this.plugin = plugin;
        this.target = target;
        this.translucent = translucent;
    }

    @Override
    public String toString() {
        return "PluginIntent{plugin=" + plugin + ", target=" + target + ", translucent=" + translucent + "}";
    }
}
