package com.velrilio.sdk.release;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.velrilio.sdk.host.IPlugin;
import com.velrilio.sdk.host.PluginManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives a host context the plugin's resources and class loader: one plugin context per host
 * context and plugin, kept until released or until its host activity is destroyed.
 */
public final class ContextWrapperProvider {
    public final Map<Context, Map<String, Context>> contexts = new WeakHashMap<>();

    public static final class Holder {
        public static final ContextWrapperProvider INSTANCE = new ContextWrapperProvider();

        public static ContextWrapperProvider getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Null when the plugin is not loaded or has no resources of its own (not an APK plugin).
     */
    public synchronized Context wrapContext(Context context, String pluginName) {
        if (context == null) {
            return null;
        }
        Map<String, Context> byPlugin = contexts.get(context);
        if (byPlugin != null && byPlugin.containsKey(pluginName)) {
            return byPlugin.get(pluginName);
        }
        IPlugin plugin = PluginManager.getInstance().getPlugin(pluginName);
        if (!(plugin instanceof ApkPlugin)) {
            return null;
        }
        ApkPlugin apk = (ApkPlugin) plugin;
        Context wrapped = new PluginHostContext(context, apk.getPackageName(), apk.getResources(), apk.getClassLoader());
        if (byPlugin == null) {
            byPlugin = new java.util.HashMap<>();
            contexts.put(context, byPlugin);
            if (context instanceof Activity) {
                releaseOnDestroy((Activity) context);
            }
        }
        byPlugin.put(pluginName, wrapped);
        return wrapped;
    }

    private void releaseOnDestroy(final Activity activity) {
        final Application app = activity.getApplication();
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    synchronized (ContextWrapperProvider.this) {
                        contexts.remove(activity);
                    }
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public Context getPluginContext(Context context, String pluginName) {
        return wrapContext(context, pluginName);
    }

    public synchronized void releaseContext(Context context, String pluginName) {
        Map<String, Context> byPlugin = contexts.get(context);
        if (byPlugin != null) {
            byPlugin.remove(pluginName);
            if (byPlugin.isEmpty()) {
                contexts.remove(context);
            }
        }
    }
}
