/*
 * Gives plugin code a Context that reports the plugin's resources, assets, package name and class
 * loader, while system services other than the layout inflater come from the host context. Its
 * base is a MutableContextWrapper around the host context with its theme wrappers peeled off, so
 * attachApplicationContext and release can swap that base for the application context without
 * rebuilding this object. The theme id is read from the host at construction; the plugin theme and
 * the cloned inflater are created lazily and cached.
 */
package com.velrilio.sdk.release;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.ReflectionUtil;

/**
 * context wrapper
 *
 */
public class PluginHostContext extends ContextThemeWrapper {

    /**
     * The androidx ContextThemeWrapper class, or null when androidx is absent. It is resolved by
     * name in the static block so the checks below work without androidx on the class path.
     */
    public static final Class<?> appCompatThemeWrapperClass;


    /**
     * Reads the theme id from the platform wrapper's mThemeResource field, otherwise through the
     * androidx wrapper's getThemeResId method. Returns 0 (no theme) when neither applies or
     * reflection fails.
     */
    public static int getThemeResId(Context baseContext) {
        if (baseContext instanceof ContextThemeWrapper) {
            try {
                return (int) ReflectionUtil.getFieldValue(baseContext, "mThemeResource");
            } catch (Throwable ex) {
                if (LogFactory.getDebugger().isDebug()) {
                    ex.printStackTrace();
                }
            }
        }

        if (null != appCompatThemeWrapperClass && appCompatThemeWrapperClass.isInstance(baseContext)) {
            try {
                return (int) ReflectionUtil.invokeMethod(baseContext, "getThemeResId");
            } catch (Throwable ex) {
                //do nothing
            }
        }
        return 0;
    }

    public Context hostContext;
    public final Resources resources;
    public final String packageName;
    public final ClassLoader classLoader;
    public final MutableContextWrapper wrapperContext;
    public Configuration overrideConfiguration;
    public Resources.Theme theme;
    public LayoutInflater layoutInflater;
    public boolean appContextAttached;

    public PluginHostContext(Context context, String packageName, Resources resources, ClassLoader classLoader) {
        // Peels theme wrappers first. For an Activity, which is a ContextThemeWrapper, the mutable
        // wrapper holds the Activity's base context instead of the Activity.
        this(context, new MutableContextWrapper(unwrapBaseContext(context)), packageName, resources, classLoader);
    }

    public PluginHostContext(Context context, MutableContextWrapper wrapperContext, String packageName, Resources resources, ClassLoader classLoader) {
        // The theme id still comes from the unpeeled context, so the host's theme applies even
        // though the base has lost its wrappers.
        super(wrapperContext, getThemeResId(context));
        this.wrapperContext = wrapperContext;
        this.packageName = packageName;
        this.hostContext = context;
        this.resources = resources;
        this.classLoader = classLoader;
    }

    public Context getHostContext() {
        return hostContext;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (resources != null) {
            throw new IllegalStateException("getResources() or getAssets() has already been called");
        }
        if (this.overrideConfiguration != null) {
            throw new IllegalStateException("Override configuration has already been set");
        }
        this.overrideConfiguration = new Configuration(overrideConfiguration);
    }

    /**
     * Drops the cached theme and inflater so they are rebuilt on the new base. Tries the host's
     * application context, then the wrapper's, and sets the flag only on success, so a failed
     * attempt can be retried.
     */
    public void attachApplicationContext() {
        if (appContextAttached) {
            return;
        }
        this.theme = null;
        this.layoutInflater = null;
        Context app = getApplicationContextOrNull(hostContext);
        if (null == app) {
            app = getApplicationContextOrNull(wrapperContext);
        }
        if (null != app) {
            this.hostContext = app;
            wrapperContext.setBaseContext(app);
            appContextAttached = true;
        }
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        Context ctx = super.createConfigurationContext(overrideConfiguration);
        // Puts the plugin resources into the new context by reflection, since otherwise it would
        // carry resources derived from the base.
        ReflectionUtil.setFieldValue(ctx, "mResources", this.resources);
        return ctx;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public Context getBaseContext() {
        // The super base is the MutableContextWrapper given to the constructor, so one unwrap
        // yields the context it currently holds.
        Context ctx = super.getBaseContext();
        return ctx instanceof ContextWrapper ? ((ContextWrapper) ctx).getBaseContext() : ctx;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                // Cloned into this context so inflated views use the plugin's resources and class
                // loader; cached until attachApplicationContext clears it.
                layoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                PluginViewInflater.clearFactories(layoutInflater);
            }
            return layoutInflater;
        }
        return hostContext.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            theme = resources.newTheme();
            // The plugin-resource theme is seeded with the attributes of the superclass theme
            // built from the host theme id.
            theme.setTo(super.getTheme());
        }
        return theme;
    }

    @Override
    public void setTheme(int resid) {
        if (theme == null) {
            // If getTheme has not run yet, the style is applied to an empty theme, with no host
            // attributes copied.
            theme = resources.newTheme();
        }
        theme.applyStyle(resid, true);
    }

    public static Context getApplicationContextOrNull(Context context) {
        if (context == null)
            return null;
        return context.getApplicationContext();
    }

    public static Context unwrapBaseContext(Context context) {
        // Recurses until no theme wrapper remains; a reflection failure stops at the current
        // context.
        if (context instanceof ContextThemeWrapper) {
            return unwrapBaseContext(((ContextThemeWrapper) context).getBaseContext());
        }

        if (null != appCompatThemeWrapperClass && appCompatThemeWrapperClass.isInstance(context)) {
            try {
                return unwrapBaseContext((Context) appCompatThemeWrapperClass.getMethod("getBaseContext").invoke(context));
            } catch (Throwable ex) {
                return context;
            }
        }
        return context;
    }

    static {
        Class<?> tmp = null;
        try {
            tmp = Class.forName("androidx.appcompat.view.ContextThemeWrapper");
        } catch (ClassNotFoundException ignored) {
        }
        appCompatThemeWrapperClass = tmp;
    }

    /**
     * Lets go of the host activity: the wrapper falls back to the application.
     */
    public void release() {
        // Does nothing when the host has no application context.
        Context app = getApplicationContextOrNull(hostContext);
        if (app != null) {
            this.hostContext = app;
            wrapperContext.setBaseContext(app);
        }
    }
}
