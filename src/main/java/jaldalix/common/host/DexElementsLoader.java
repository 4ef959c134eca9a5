package jaldalix.common.host;

import com.volcengine.zeus.util.FieldUtils;

import dalvik.system.BaseDexClassLoader;

/** Makes the dex elements of an installed plugin (through a throwaway loader over its dex paths). */
public final class DexElementsLoader {
    private DexElementsLoader() {
    }

    public static Object[] loadDexElements(String pkgName, int version) throws IllegalAccessException {
        BaseDexClassLoader loader = new BaseDexClassLoader(PluginDirs.getDexPaths(pkgName, version), (java.io.File) null, null, null);
        Object pathList = FieldUtils.getField(BaseDexClassLoader.class, "pathList").get(loader);
        return (Object[]) FieldUtils.getField(pathList.getClass(), "dexElements").get(pathList);
    }
}
