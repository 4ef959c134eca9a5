/*
 * Abstract base that holds a plugin's identity, file path and class loader and serves them through
 * IPlugin. Subclasses supply initialize, which load runs.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.host.IPlugin;

/**
 * 组件信息
 *
 */
public abstract class PluginInfo implements IPlugin {

    public String name;
    public String version;
    /**
     * The constructor never sets it, so it stays 0 (TYPE_BUILTIN) unless assigned directly.
     */
    public int type;
    public String signature;
    public String localPath;
    public ClassLoader classLoader;
    /**
     * The key PluginManager files the plugin under; the plugin it loads is the core.
     */
    public String pluginKey = "core";

    public PluginInfo(String name, String version, String sign, String localPath, ClassLoader loader) {
        this.name = name;
        this.version = version;
        this.signature = sign;
        this.localPath = localPath;
        this.classLoader = loader;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String localPath() {
        return localPath;
    }

    public abstract void initialize();

    /**
     * Calls only initialize; runtime exceptions from it reach the caller.
     */
    public void load() throws Exception {
        initialize();
    }

    @Override
    public String toString() {
        // Example: name a, version 1, type 1, signature s gives p{ name: a; version: 1, type: 1,
        // sign: s }.
        return String.format("p{ name: %s; version: %s, type: %d, sign: %s }",
                name, version, type, signature);
    }

    public static final int TYPE_BUILTIN = 0;//内置
    public static final int TYPE_EXTERNAL = 1;//external plugin
}
