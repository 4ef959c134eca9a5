/*
 * Builds the class loader for a plugin by one of four strategies. When the global class-loader
 * option is on, a native loader is built over dexPath. Otherwise it is an empty loader with
 * dexPath added by reflection, a shared-dex loader that may instead graft the plugin's dex
 * elements onto an existing loader, or a plain loader over dexPath.
 */
package jaldalix.common.host;

import com.volcengine.zeus.GlobalParam;
import com.volcengine.zeus.NativePluginClassLoader;
import com.volcengine.zeus.PluginClassLoader;
import com.volcengine.zeus.log.ZeusLogger;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.util.FieldUtils;
import com.volcengine.zeus.util.MethodUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class ClassLoaderFactory {

    /**
     * @param plugin plugin
     * @param dexPath dex paths
     * @param ddir optimized dex directory
     * @param libDir native lib path
     * @return PluginClassLoader
     */
    public static PluginClassLoader createPluginClassLoader(Plugin plugin, String dexPath, File ddir, String libDir) throws IOException, IllegalAccessException {
        PluginClassLoader pluginClassLoader;
        if (!GlobalParam.getInstance().enableClassLoaderOpt()) {
            if (LoadStrategy.useAddDexPath()) {
                // The loader starts with an empty dex path and addDexPath is invoked reflectively;
                // if that call fails, the failure is reported and the loader is still returned
                // without the plugin's dex.
                pluginClassLoader = new PluginClassLoader("", ddir, libDir, null);
                try {
                    MethodUtils.getAccessibleMethod(
                        BaseDexClassLoader.class, "addDexPath", String.class
                    ).invoke(pluginClassLoader, dexPath);
                    ZeusLogger.i("Zeus/load_zeus", "ClassLoaderFactory createPluginClassLoader#addDexPath success >>>" + dexPath);
                } catch (Throwable e) {
                    ZeusLogger.errReport("Zeus/load_zeus", "ClassLoaderFactory createPluginClassLoader#addDexPath fail >>>" + dexPath, e);
                }
            } else if (LoadStrategy.useSharedDex()) {
                // The stored dex paths are colon-separated. If DexPathMatcher accepts them against
                // the optimized dex directory, the new loader gets the full path string; otherwise
                // it gets an empty path, and the plugin's dex elements are merged into
                // plugin.mClassLoader instead.
                String ds = PluginDirs.getDexPaths(plugin.mPkgName, plugin.getVersion());
                String[] dss = ds.split(":");
                // The timestamp only feeds the debug log line below.
                long s = System.currentTimeMillis();

                boolean needMergePath = !DexPathMatcher.matches(ddir.getPath(), dss);
                ZeusLogger.d("Zeus/load_zeus", "useDirect:" + (System.currentTimeMillis() - s) + " " + needMergePath);
                String dsx = !needMergePath ? ds : "";
                pluginClassLoader = new PluginClassLoader(dsx, ddir, libDir, null);
                if (needMergePath) {
                    // append the plugin's dex elements to the existing class loader's path list
                    ClassLoader classLoader = plugin.mClassLoader;
                    String pkg = plugin.mPkgName;
                    int version = plugin.getVersion();
                    // Reads the loader's pathList and its dexElements by reflection, then builds
                    // an array of the same element type. The plugin's elements are appended after
                    // the originals and the result is written back, so entries already present are
                    // still searched first.
                    Object pathList = FieldUtils.getField(classLoader.getClass(), "pathList").get(classLoader);
                    Object[] allPluginDexPath = DexElementsLoader.loadDexElements(pkg, version);

                    Field dexField = FieldUtils.getField(pathList.getClass(), "dexElements");
                    Object[] original = (Object[]) dexField.get(pathList);
                    Object[] combined = (Object[]) Array.newInstance(
                        original.getClass().getComponentType(),
                        original.length + allPluginDexPath.length
                    );
                    System.arraycopy(original, 0, combined, 0, original.length);
                    System.arraycopy(allPluginDexPath, 0, combined, original.length, allPluginDexPath.length);
                    dexField.set(pathList, combined);
                }
            } else {
                pluginClassLoader = new PluginClassLoader(dexPath, ddir, libDir, null);
            }
        } else {
            pluginClassLoader = new NativePluginClassLoader(dexPath, ddir, libDir, null);
        }

        return pluginClassLoader;
    }

}
