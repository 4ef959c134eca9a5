package com.volcengine.zeus;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

/** The class loader of one plugin: its dex path, optimised dex directory and native library path. */
public class PluginClassLoader extends BaseDexClassLoader {
    public PluginClassLoader(String dexPath, File optimizedDirectory, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
    }
}
