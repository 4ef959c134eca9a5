/*
 * Builds the PathClassLoader for one plugin, picking a construction path by OS version. On L/M it
 * creates an empty loader and reflectively replaces its dex elements; on SDK 24–25 or S it creates
 * an empty loader and reflectively adds the dex path; elsewhere it calls the plain constructor.
 * Any reflective failure falls back to the plain constructor, so a loader is always returned.
 */
package jaldalix.common.host;

import android.os.Build;
import android.util.Log;

import com.volcengine.zeus.log.ZeusLogger;
import com.volcengine.zeus.util.FieldUtils;
import com.volcengine.zeus.util.MethodUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class InnerClassLoaderFactory {

    public static PathClassLoader buildInnerClassLoader(final String pluginName, final String pathDexZipFiles, final File soDirFile, final String tempBuildCacheSoDir, final ClassLoader parent) {
        // Only this branch passes the caller's parent; the other branches use a null parent, so
        // delegation goes to the boot class loader.
        if (OsVersionChecker.isAndroidLM()) {
            try {
                // An empty dex path yields a loader with no dex elements, which the reflective
                // steps below fill in.
                PathClassLoader inner = new PathClassLoader("", tempBuildCacheSoDir, parent);

                Field pathListField = FieldUtils.getField(BaseDexClassLoader.class, "pathList");
                Object pathListObj = pathListField.get(inner);
                Class<?> pathListObjClass = pathListObj.getClass();
                Method makeDexElements = MethodUtils.getAccessibleMethod(pathListObjClass, "makeDexElements",
                        ArrayList.class, File.class, ArrayList.class);

                ArrayList<File> dexFiles = new ArrayList<>();
                dexFiles.add(new File(pathDexZipFiles));
                // Builds elements for the single dex/zip path, with soDirFile as the directory
                // argument and a fresh list to collect suppressed IOExceptions.
                Object[] mNewDexElements = (Object[]) makeDexElements.invoke(pathListObj, dexFiles, soDirFile, new ArrayList<IOException>());

                Field mDexElementsField = FieldUtils.getField(pathListObjClass, "dexElements");
                // Overwriting dexElements replaces, rather than appends to, whatever the empty
                // loader held.
                mDexElementsField.set(pathListObj, mNewDexElements);
                ZeusLogger.i("Zeus/load_zeus", pluginName + " buildInnerClassLoader isAndroidLM, create PathClassLoader by makeDexElements success~");
                return inner;
            } catch (Exception e) {
                ZeusLogger.i("Zeus/load_zeus", pluginName + " buildInnerClassLoader isAndroidLM, create PathClassLoader by makeDexElements fail! >>> " + Log.getStackTraceString(e));
                // This fallback still keeps the caller's parent.
                return new PathClassLoader(pathDexZipFiles, tempBuildCacheSoDir, parent);
            }
        } else if (!((Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 25) || OsVersionChecker.isAndroidS())) {
            ZeusLogger.i("Zeus/load_zeus", pluginName + " buildInnerClassLoader isNotAndroidN, create PathClassLoader by new success~");
            return new PathClassLoader(pathDexZipFiles, tempBuildCacheSoDir, null);
        } else {
            try {
                PathClassLoader inner = new PathClassLoader("", tempBuildCacheSoDir, null);
                Field pathListField = FieldUtils.getField(BaseDexClassLoader.class, "pathList");
                Object pathListObj = pathListField.get(inner);
                Method addDexPath = MethodUtils.getAccessibleMethod(pathListObj.getClass(), "addDexPath", String.class, File.class);
                // Adds the plugin path onto the empty loader's path list, with soDirFile as the
                // directory argument.
                addDexPath.invoke(pathListObj, pathDexZipFiles, soDirFile);
                ZeusLogger.i("Zeus/load_zeus", pluginName + " buildInnerClassLoader isAndroidN or isAndroidS, create PathClassLoader by addDexPath success~");
                return inner;
            } catch (Exception e) {
                ZeusLogger.i("Zeus/load_zeus", pluginName + " buildInnerClassLoader isAndroidN or isAndroidS, create PathClassLoader by addDexPath fail! >>> " + Log.getStackTraceString(e));
            }
        }
        // Reached only when the addDexPath branch throws.
        return new PathClassLoader(pathDexZipFiles, tempBuildCacheSoDir, null);
    }
}
