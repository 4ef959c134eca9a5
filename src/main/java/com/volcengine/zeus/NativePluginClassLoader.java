package com.volcengine.zeus;

import java.io.File;

/** The plugin class loader chosen when the class-loader optimisation is on. */
public class NativePluginClassLoader extends PluginClassLoader {
    public NativePluginClassLoader(String dexPath, File optimizedDirectory, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
    }
}
