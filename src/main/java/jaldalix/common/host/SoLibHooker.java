package jaldalix.common.host;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
            Field elementsField = findField(pathList.getClass(), "nativeLibraryPathElements");
            Object elements = null;
            if (elementsField != null) {
                List<File> allDirs = new ArrayList<>(dirs);
                Field systemDirsField = findField(pathList.getClass(), "systemNativeLibraryDirectories");
                if (systemDirsField != null) {
                    allDirs.addAll((List<File>) systemDirsField.get(pathList));
                }
                elements = makePathElements(pathList.getClass(), elementsField.getType(), allDirs, classLoader);
                if (elements == null) {
                    return false;
                }
            }
            dirsField.set(pathList, dirs);
            if (elementsField != null) {
                elementsField.set(pathList, elements);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static Object makePathElements(Class<?> c, Class<?> type, List<File> dirs, ClassLoader loader)
            throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (!m.getName().equals("makePathElements") || m.getReturnType() != type) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean filesSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == List.class) {
                    args[i] = filesSet ? new ArrayList<IOException>() : dirs;
                    filesSet = true;
                } else if (types[i] == ClassLoader.class) {
                    args[i] = loader;
                }
            }
            m.setAccessible(true);
            return m.invoke(null, args);
        }
        return null;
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
