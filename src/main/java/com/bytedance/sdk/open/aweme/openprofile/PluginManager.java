/*
 * Keeps an ordered list of VideoPlugin objects for a player host, calling onRegister on add and
 * onUnregister on removal or clear. Events go to every plugin, and lookup matches a plugin's
 * priority.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PluginManager implements PluginHost {

    private ArrayList<VideoPlugin> plugins;

    public PluginManager() {
        this.plugins = new ArrayList<>();
    }

    public ArrayList<VideoPlugin> getPlugins() {
        return this.plugins;
    }

    public void setPlayerState(int playerState) {
    }

    public void onVideoAction(int action) {
    }

    /**
     * onUnregister runs even when the plugin was not in the list.
     */
    public void removePlugin(VideoPlugin plugin) {
        ArrayList<VideoPlugin> plugins = this.plugins;
        if (plugins != null) {
            plugins.remove(plugin);
        }

        plugin.onUnregister(this);
    }

    public void dispatchMessage(PluginMessage message) {

    }

    /**
     * Every plugin sees the event, even after one has handled it; plugins answering false, true,
     * false give true.
     */
    public boolean dispatchEvent(PlayerEvent event) {
        boolean handled = false;
        if (this.plugins != null) {
            Iterator<VideoPlugin> iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                VideoPlugin plugin = iterator.next();
                if (plugin.onEvent(event)) {
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Returns the first plugin in insertion order whose priority equals the tag, or null if none
     * does.
     */
    public VideoPlugin getPlugin(int tag) {
        for (VideoPlugin plugin : this.plugins) {
            if (plugin.getPriority() == tag) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * A plugin already present is not added twice, but onRegister still runs on every call.
     */
    public void addPlugin(VideoPlugin plugin) {
        if (!this.plugins.contains(plugin)) {
            this.plugins.add(plugin);
        }
        plugin.onRegister(this);
    }

    /**
     * Unregisters each plugin before emptying the list.
     */
    public void clearPlugins() {
        Iterator<VideoPlugin> iterator = this.plugins.iterator();
        while (iterator.hasNext()) {
            VideoPlugin plugin = iterator.next();
            plugin.onUnregister(this);
        }
        this.plugins.clear();
    }

}
