package com.bytedance.ttgame.tob.framework.service.extension.zeus;

import android.content.Context;
import android.util.Log;

import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import jaldalix.common.host.ModuleExtension;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extension for finding modules in the case of zeus
 * <p>
 * When loading modules in projects with zeus, if the module is in plugin, "assets/jaldalix_services" in plugin must be
 * included.
 * <p>
 * This extension provider a common way to collect plugin information while running in plugin apk
 */
public class ZeusExtension implements ModuleExtension {
    private static final String TAG = "ZeusExtension";

    /**
     * Returns null when Zeus is not initialised or no plugin map exists, otherwise the union of
     * "jaldalix_services" asset names across loaded plugins.
     */
    @Override
    public String[] getModules(Context context) {
        if (!Zeus.hasInit()) {
            return null;
        }
        Map<String, Plugin> plugins = PluginManager.getInstance().getPlugins();
        if (plugins == null) {
            return null;
        }
        Set<String> allModules = new HashSet<>();
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            Plugin plugin = entry.getValue();
            // Only loaded plugins with resources are scanned; a plugin that fails to list its
            // assets is logged and skipped so the others still count.
            if (plugin.isLoaded() && plugin.mResources != null) {
                try {
                    String[] modules = plugin.mResources.getAssets().list("jaldalix_services");
                    // The HashSet drops a module name listed by more than one plugin.
                    allModules.addAll(Arrays.asList(modules));
                } catch (Throwable t) {
                    Log.w(TAG, "list jaldalix_services failed for plugin " + entry.getKey(), t);
                }
            }
        }
        return allModules.toArray(new String[allModules.size()]);
    }

    /**
     * Returns the class from the first loaded plugin whose class loader finds it, or null if none
     * does.
     */
    @Override
    public Class loadClass(String className) {
        if (!Zeus.hasInit()) {
            return null;
        }
        Map<String, Plugin> plugins = PluginManager.getInstance().getPlugins();
        if (plugins == null) {
            return null;
        }
        // Plugin map order decides which plugin wins when several hold the same class name.
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            Plugin plugin = entry.getValue();
            try {
                if (!plugin.isLoaded() || plugin.mClassLoader == null) {
                    continue;
                }
                Class loadedClass = plugin.mClassLoader.loadClass(className);
                if (loadedClass != null) {
                    return loadedClass;
                }
            } catch (Throwable t) {
                Log.w(TAG, "load class for " + className + " from plugin " + entry.getKey() + " failed", t);
            }
        }
        return null;
    }
}
