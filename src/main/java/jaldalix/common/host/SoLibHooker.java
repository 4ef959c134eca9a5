package jaldalix.common.host;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a folder first in the native library folders of a class loader (its pathList's
 * nativeLibraryDirectories), so the so files there load before the APK's own.
 */
public final class SoLibHooker {
    private SoLibHooker() {
    }

    @SuppressWarnings("unchecked")
    public static boolean hook(ClassLoader classLoader, File soLibDir) {
        if (classLoader == null || soLibDir == null) {
            return false;
        }
        try {
            Field pathListField = findField(classLoader.getClass(), "pathList");
            if (pathListField == null) {
                return false;
            }
            Object pathList = pathListField.get(classLoader);
            Field dirsField = findField(pathList.getClass(), "nativeLibraryDirectories");
            if (dirsField == null) {
                return false;
            }
            List<File> dirs = new ArrayList<>((List<File>) dirsField.get(pathList));
            dirs.remove(soLibDir);
            dirs.add(0, soLibDir);
            dirsField.set(pathList, dirs);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
