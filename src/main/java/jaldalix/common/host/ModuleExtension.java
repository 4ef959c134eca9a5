/*
 * Each source lists module names for a Context and resolves a class name, returning null when it
 * has nothing.
 */
package jaldalix.common.host;

import android.content.Context;

public interface ModuleExtension {
    String[] getModules(Context context);

    Class loadClass(String clazz);
}
