/*
 * Loads plugin classes from a dex path. After the parent, it searches the plugin's own dex, then
 * any extra plugin loaders in list order, then the host loader, and throws ClassNotFoundException
 * when all of them miss.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.common.logger.LogFactory;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.List;

public final class PluginClassLoader extends BaseDexClassLoader {

    public final ClassLoader hostClassLoader;
    /**
     * Optional; null skips the extra-loader step. Only the five-argument constructor sets it.
     */
    public List<PluginClassLoader> extraClassLoaders;

    public PluginClassLoader(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader cl) {
        // The parent is the system class loader's parent, not cl, so classes from cl are reached
        // only through the fallback in findClass.
        super(dexPath, optimizedDirectory, librarySearchPath, ClassLoader.getSystemClassLoader().getParent());
        this.hostClassLoader = cl;
    }

    public PluginClassLoader(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader cl, List<PluginClassLoader> extraClassLoaders) {
        super(dexPath, optimizedDirectory, librarySearchPath, ClassLoader.getSystemClassLoader().getParent());
        this.hostClassLoader = cl;
        this.extraClassLoaders = extraClassLoaders;
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> clazz = null;
        try {
            clazz = super.findClass(name);
        } catch (ClassNotFoundException cnfe) {//NOSONAR

        }
        List<PluginClassLoader> extraCls = this.extraClassLoaders;
        if (null == clazz && null != extraCls) {
            for (PluginClassLoader extraCl : extraCls) {
                try {
                    // The first loader that resolves the name wins. loadClass on it also consults
                    // that loader's parent and its own fallbacks.
                    clazz = extraCl.loadClass(name);
                    break;
                } catch (ClassNotFoundException cnfe) {//NOSONAR

                }
            }
        }
        ClassLoader hostCl = this.hostClassLoader;
        // Skipped when the host loader is the parent, because loadClass already asked the parent
        // before findClass ran.
        if (null == clazz && null != hostCl && hostCl != getParent()) {
            try {
                clazz = hostCl.loadClass(name);
            } catch (Throwable e) {
                LogFactory.getLogger().w("Athena", () -> String.format("PluginClassLoader:findClass; not found {%s} in hostCL {%s}", name, hostCl));
            }
        }
        if (null == clazz) {
            throw new ClassNotFoundException(String.format("class {%s} not found in PluginClassLoader", name));
        }
        return clazz;
    }
}
