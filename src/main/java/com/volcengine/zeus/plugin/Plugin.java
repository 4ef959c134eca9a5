package com.volcengine.zeus.plugin;

/**
 * An installed plugin: its package name, version and the class loader its classes come from.
 */
public class Plugin {
    public final String mPackageName;
    public final int mVersionCode;
    public final ClassLoader mClassLoader;

    public Plugin(String packageName, int versionCode, ClassLoader classLoader) {
        mPackageName = packageName;
        mVersionCode = versionCode;
        mClassLoader = classLoader;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersion() {
        return mVersionCode;
    }
}
