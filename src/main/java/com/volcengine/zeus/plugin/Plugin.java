package com.volcengine.zeus.plugin;

/**
 * An installed plugin: its package name, version and the class loader its classes come from.
 */
public class Plugin {
    public final String mPkgName;
    public final int mVersionCode;
    public final ClassLoader mClassLoader;
    /** The plugin's own resources (its assets), when the package could be read; else null. */
    public android.content.res.Resources mResources;

    public Plugin(String packageName, int versionCode, ClassLoader classLoader) {
        mPkgName = packageName;
        mVersionCode = versionCode;
        mClassLoader = classLoader;
    }

    public String getPackageName() {
        return mPkgName;
    }

    public int getVersion() {
        return mVersionCode;
    }

    /** A plugin object exists only once its class loader is made. */
    public boolean isLoaded() {
        return mClassLoader != null;
    }
}
