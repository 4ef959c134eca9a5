package com.velrilio.sdk.release;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.ReflectionUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Fixer for LayoutInflater issues: Including clear factories and clear Android internal constructor cache.
 */
public class LayoutInflaterFixer {

    /**
     * Caches LayoutInflater's static sConstructorMap after the first reflective read, and is
     * shared by every call.
     */
    public static HashMap<String, Constructor<View>> constructorCache;

    public static void clearFactories(LayoutInflater inflater) {
        try {
            // Each factory field is reset in its own try block, so that a missing field does not
            // stop the other from being cleared.
            ReflectionUtil.setFieldValue(inflater, "mFactory", null);
        } catch (Throwable th) {
            LogFactory.getLogger().e(() -> th.getMessage());
        }
        try {
            ReflectionUtil.setFieldValue(inflater, "mFactory2", null);
        } catch (Throwable th) {
            LogFactory.getLogger().e(() -> th.getMessage());
        }
    }

    /**
     * Removes cached constructors of views outside the android.view, android.widget and
     * android.webkit packages from LayoutInflater's static constructor map.
     */
    public static void clearConstructorCache() {
        // Only API 23 and lower are handled. Newer versions return immediately.
        if (Build.VERSION.SDK_INT > 23) {
            return; // do nothing for API > 23
        }
        try {
            if (constructorCache == null) {
                constructorCache = (HashMap<String, Constructor<View>>) ReflectionUtil.getStaticFieldValue(LayoutInflater.class, "sConstructorMap");
            }
            // Iterating a snapshot of the keys avoids a ConcurrentModificationException while
            // entries are removed.
            HashSet<String> keys = new HashSet<>(constructorCache.keySet());
            for (String key : keys) {
                if (key.startsWith("android.view.") || key.startsWith("android.widget.") || key.startsWith("android.webkit.")) {
                    continue;
                }
                // Bare class names without a dot stay cached, and so do android.view,
                // android.widget and android.webkit classes.
                if (!key.contains(".")) {
                    continue; // names without a package are kept
                }
                // Removing the entry makes LayoutInflater look up the constructor again through
                // the next context's class loader.
                constructorCache.remove(key);
            }
        } catch (Throwable th) {
            // ignore silently
        }
    }

}
