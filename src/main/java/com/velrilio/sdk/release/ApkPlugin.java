/*
 * Describes a plugin packaged as an APK, holding its context, resources, asset manager and parsed
 * package info alongside name-keyed maps of its components. The full constructor stores the
 * package, assets and resources before asking PluginManager2 to build a plugin context from the
 * host context, so that call receives a plugin with those fields already set. initialize then
 * walks the package info, fills the maps and, for activities and services, loads each class
 * through the plugin's class loader and registers it with StubActivityRegistry.
 */
package com.velrilio.sdk.release;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.velrilio.sdk.common.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;

public class ApkPlugin extends PluginInfo {

    public Context context;
    public Resources resources;
    public AssetManager assetManager;
    public PackageInfo packageInfo;
    public Map<String, ActivityInfo> activities = new HashMap<>();
    public HashMap<String, ServiceInfo> services = new HashMap<>();
    public HashMap<String, ActivityInfo> receivers = new HashMap<>();
    public HashMap<String, ProviderInfo> providers = new HashMap<>();
    public HashMap<String, PermissionInfo> permissions = new HashMap<>();

    /**
     * Tags the plugin with type 0; this short form leaves context, resources, assets and package
     * info null, so initialize only logs an error and getPackageName returns an empty string.
     */
    public ApkPlugin(String hash, String signature, String fileName, String localPath, ClassLoader parent) {
        super(hash, signature, fileName, localPath, parent);
        this.type = 0;
    }

    public ApkPlugin(String hash, String signature, String fileName, String localPath, ClassLoader parent, AssetManager assets, Resources res, PackageInfo pkg) {
        this(hash, signature, fileName, localPath, parent);
        this.packageInfo = pkg;
        this.assetManager = assets;
        this.resources = res;
        this.context = PluginManager2.InstanceHolder.getInstance().createPluginContext(PluginKind.InstanceHolder.instance.getHostContext(), this);
    }

    @Override
    public void initialize() {
        // Without package info no map is filled and nothing is registered.
        if (null == packageInfo) {
            LogFactory.getLogger().e("Athena", () -> "ApkPlugin:analyzerSelf; error: packageInfo is null: " + this);
            return;
        }
        if (null != packageInfo.activities) {
            for (ActivityInfo activity : packageInfo.activities) {
                // The info is stored before the class is loaded, so an activity whose class is
                // missing is still returned by getActivityInfo but never registered.
                activities.put(activity.name, activity);
                try {
                    // Passing false loads the class without running its static initializers; a
                    // name that appears twice is registered twice and the later info replaces the
                    // earlier one in the map.
                    Class<?> clazz = Class.forName(activity.name, false, classLoader);
                    StubActivityRegistry.registerPluginActivity(activity.name, activity.launchMode, activity.screenOrientation, clazz);
                } catch (ClassNotFoundException e) {
                    if (LogFactory.getDebugger().isDebug()) {
                        e.printStackTrace();
                    }
                    LogFactory.getLogger().e("Athena", () -> "ApkPlugin:analyzerSelf; error: activity is null: " + activity.name);
                }
            }
        }
        if (null != packageInfo.services) {
            for (ServiceInfo s : packageInfo.services) {
                services.put(s.name, s);
                try {
                    Class<?> clazz = Class.forName(s.name, false, classLoader);
                    // Services are registered by name and class only, with no launch mode or
                    // orientation.
                    StubActivityRegistry.registerPluginClass(s.name, clazz);
                } catch (ClassNotFoundException e) {
                    if (LogFactory.getDebugger().isDebug()) {
                        e.printStackTrace();
                    }
                    LogFactory.getLogger().e("Athena", () -> "ApkPlugin:analyzerSelf; error: service is null: " + s.name);
                }
            }
        }
        if (null != packageInfo.receivers) {
            // Receivers, providers and permissions are only indexed by name; no class is loaded
            // for them.
            for (ActivityInfo r : packageInfo.receivers) {
                receivers.put(r.name, r);
            }
        }
        if (null != packageInfo.providers) {
            for (ProviderInfo p : packageInfo.providers) {
                providers.put(p.name, p);
            }
        }
        if (null != packageInfo.permissions) {
            for (PermissionInfo p : packageInfo.permissions) {
                permissions.put(p.name, p);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return resources;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageName() {
        if (null != packageInfo)
            return packageInfo.packageName;
        return "";
    }

    public ActivityInfo getActivityInfo(String className) {
        return activities.get(className);
    }
}
