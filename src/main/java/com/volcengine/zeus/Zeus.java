package com.volcengine.zeus;

import android.content.Context;

import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import java.io.File;

/**
 * The plugin framework's entry: set up once with the app, then plugins are found by package name.
 */
public final class Zeus {
    private static volatile boolean inited;
    private static volatile Context appContext;
    private static final java.util.Map<String, Boolean> DOWNLOAD_ALLOWED = new java.util.concurrent.ConcurrentHashMap<>();

    private Zeus() {
    }

    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PluginManager.getInstance().setPluginDir(new File(appContext.getFilesDir(), "zeus_plugins"));
        inited = true;
    }

    public static boolean hasInit() {
        return inited;
    }

    public static Context getAppApplication() {
        return appContext;
    }

    /** Whether a plugin version may be downloaded (a crash strategy can forbid it). */
    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
        DOWNLOAD_ALLOWED.put(packageName + ":" + version, allow);
    }

    public static boolean isAllowDownloadPlugin(String packageName, int version) {
        Boolean allowed = DOWNLOAD_ALLOWED.get(packageName + ":" + version);
        return allowed == null || allowed;
    }

    public static Plugin getPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }
}
