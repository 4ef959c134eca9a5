/*
 * Inflates views and applies themes for plugin activities running inside proxy activities,
 * reaching Android framework internals through reflection. inflateView first tries the context's
 * own inflater for ordinary contexts. For proxy contexts, or if that attempt throws, it inflates
 * through the plugin context and purges LayoutInflater's static constructor cache before and
 * after. The theme helpers read the style resource ids behind the proxy activity's theme, whose
 * internal layout differs by API level, and pass them to the plugin activity. constructorCache is
 * shared static state fetched once, on first use.
 */
package com.velrilio.sdk.release;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.ReflectionUtil;
import com.velrilio.sdk.host.internal.IPluginActivity;
import com.velrilio.sdk.host.internal.IProxyActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

public final class PluginViewInflater {

    /**
     * Refers to the framework's own static map, not a copy, so removals from it affect every
     * inflater in the process.
     */
    public static HashMap<String, Constructor<View>> constructorCache;

    /**
     * The two factory fields are cleared in separate try blocks, so a failure on the first still
     * attempts the second; errors are only logged.
     */
    public static void clearFactories(LayoutInflater inflater) {
        try {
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
     * Resets the activity's theme fields to null and 0 with no error handling of its own.
     */
    public static void resetActivityTheme(Activity activity) {
        ReflectionUtil.setFieldValue(activity, "mTheme", null);
        ReflectionUtil.setFieldValue(activity, "mThemeResource", 0);
    }

    public static void applyProxyTheme(IPluginActivity pluginActivity, IProxyActivity proxyActivity) {
        try {
            // 1. try clear activity theme
            ReflectionUtil.setFieldValue(pluginActivity, "mTheme", null);
            ReflectionUtil.setFieldValue(pluginActivity, "mThemeResource", 0);

            // 2. try get proxy activity theme resources
            int[] themeResIds = getThemeResourceIds(proxyActivity);
            // Null or empty means the proxy's theme key could not be read. On API 29 and above the
            // proxy's Theme object is then handed over directly; below that, nothing is applied.
            if (themeResIds == null || themeResIds.length == 0) {
                // 3. if failed, just copy theme directly
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        android.content.res.Resources.Theme proxyTheme = proxyActivity.superGetTheme();
                        pluginActivity.setProxyTheme(proxyTheme);
                    }
                } catch (Throwable th) {
                    LogFactory.getLogger().e(() -> th.getMessage());
                }
                return;
            }

            // 4. try set plugin activity theme resources
            for (int resId : themeResIds) {
                if (resId != 0) {
                    pluginActivity.setProxyTheme(resId);
                }
            }
        } catch (Throwable th) {
            LogFactory.getLogger().e(() -> th.getMessage());
        }

    }

    /**
     * Returns null if the proxy has no theme or if any reflective step yields null or throws.
     */
    public static int[] getThemeResourceIds(IProxyActivity proxyActivity) {
        android.content.res.Resources.Theme proxyTheme = proxyActivity.superGetTheme();
        if (proxyTheme == null) { return null; }
        try {
            // Above API 23 the key sits on the theme's internal implementation object, on API 23
            // it is read from the Theme itself, and below that it is a string.
            if (Build.VERSION.SDK_INT > 23) {
                Object themeImpl = ReflectionUtil.getFieldValue(proxyTheme, "mThemeImpl");
                if (themeImpl == null) {
                    return null;
                }
                Object themeKey = ReflectionUtil.invokeMethod(themeImpl, "getKey");
                if (themeKey == null) {
                    // When the utility's invoke gives null, the method is looked up and invoked
                    // directly as a second attempt.
                    Method getKey = ReflectionUtil.getMethod(themeImpl.getClass(), "getKey");
                    if (getKey == null) {
                        return null;
                    }
                    themeKey = getKey.invoke(themeImpl);
                    if (themeKey == null) {
                        return null;
                    }
                    Field mResId = ReflectionUtil.getField(themeKey.getClass(), "mResId");
                    return (int[]) mResId.get(themeKey);
                }
                return (int[]) ReflectionUtil.getFieldValue(themeKey, "mResId");
            } else if (Build.VERSION.SDK_INT > 22) {
                Object mThemeKey = ReflectionUtil.invokeMethod(proxyTheme, "getKey");
                if (mThemeKey == null) { return null; }
                return (int[])ReflectionUtil.getFieldValue(mThemeKey, "mResId");
            } else {
                String themesStr = (String) ReflectionUtil.invokeMethod(proxyTheme, "getKey");
                if (themesStr == null) { return null; }
                // The string form is a space-separated list of hexadecimal ids with '!' marks
                // stripped; for example, "7f0b0001! 7f0b0002" becomes {0x7f0b0001, 0x7f0b0002}. A
                // malformed token throws NumberFormatException, which is caught below and gives
                // null.
                themesStr = themesStr.trim().replace("!", "");
                String[] resIds = themesStr.split(" ");
                int[] ret = new int[resIds.length];
                for (int i = 0; i < resIds.length; i++) {
                    ret[i] = Integer.parseInt(resIds[i], 16);
                }
                return ret;
            }
        } catch (Throwable th) {
            LogFactory.getLogger().e(() -> th.getMessage());
        }
        return null;
    }

    /**
     * Removes cached constructors of views outside the android.view, android.widget and
     * android.webkit packages from LayoutInflater's static constructor map.
     */
    public static void clearConstructorCache() {
        // Only API 23 and below are handled.
        if (Build.VERSION.SDK_INT > 23) {
            return; // do nothing for API > 23
        }
        try {
            if (constructorCache == null) {
                constructorCache = (HashMap<String, Constructor<View>>) ReflectionUtil.getStaticFieldValue(LayoutInflater.class, "sConstructorMap");
            }
            // The keys are copied first so that entries can be removed from the map during the
            // loop.
            HashSet<String> keys = new HashSet<>(constructorCache.keySet());
            for (String key : keys) {
                if (key.startsWith("android.view.") || key.startsWith("android.widget.") || key.startsWith("android.webkit.")) {
                    continue;
                }
                if (!key.contains(".")) {
                    continue; // names without a package are kept
                }
                constructorCache.remove(key);
            }
        } catch (Throwable th) {
            // ignore silently
        }
    }

    public static View inflateView(Context proxyContext, String contextClassName, int viewLayoutId) {
        return inflateView(proxyContext, contextClassName, viewLayoutId, null);
    }

    public static View inflateView(Context proxyContext, String contextPluginName, int viewLayoutId, ViewGroup container) {
        // A null context or name, or a layout id of 0, returns null without inflating.
        if (proxyContext == null || contextPluginName == null || viewLayoutId == 0) {
            return null;
        }

        // A non-proxy context is inflated directly; if that throws, control falls through to the
        // plugin inflater below instead of returning.
        if (!StubActivityRegistry.isProxyContext(proxyContext)) {
            try {
                return LayoutInflater.from(proxyContext).inflate(viewLayoutId, container);
            } catch (Throwable th) {
                if (LogFactory.getDebugger().isDebug()) {
                    th.printStackTrace();
                }
            }
        }

        // fall back to the inflater of the plugin context
        ContextWrapperProvider inst = ContextWrapperProvider.Holder.getInstance();
        Context pluginContext = inst.getPluginContext(proxyContext, contextPluginName);
        // pluginContext is used without a null check, so getPluginContext must return a context
        // here.
        LayoutInflater pluginInflater = (LayoutInflater) pluginContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Purging before inflation stops constructors cached earlier from being reused; purging
        // afterwards removes the ones this inflation added.
        clearConstructorCache();

        View ret = pluginInflater.inflate(viewLayoutId, container);

        clearConstructorCache();

        return ret;
    }
}
