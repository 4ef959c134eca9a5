/*
 * Finds the process Application object and keeps it in a shared singleton. wrapContext tries the
 * given Context, then its application context, and falls back to reflection on ActivityThread only
 * when both fail. The result stays in the public field, where getApplication reads it.
 */
package com.velrilio.sdk.release;

import android.app.Application;
import android.content.Context;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.ReflectionUtil;

public final class ApplicationHolder {

    /**
     * Null until a lookup succeeds; a failed lookup later leaves any earlier value in place.
     */
    public Application application;

    public ApplicationHolder() {
    }

    public ApplicationHolder(EmptyMarker marker) {
    }

    public static ApplicationHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 从 context 中取 Application；取不到时通过 ActivityThread 反射获取
     */
    public boolean wrapContext(Context context) {
        if (context instanceof Application) {
            this.application = (Application) context;
        } else if (context != null && context.getApplicationContext() instanceof Application) {
            this.application = (Application) context.getApplicationContext();
        } else {
            loadApplicationFromActivityThread();
        }

        final Application app = this.application;
        // Tests the field rather than this call's lookup, so it returns true if an earlier call
        // stored an Application, even when this lookup failed.
        if (app != null) {
            LogFactory.getLogger().d("Athena", () -> "ContextWrapper:wrapContext; getApplication: " + app);
            return true;
        }
        LogFactory.getLogger().d("Athena", () -> "ContextWrapper:wrapContext; application is null");
        return false;
    }

    public final void loadApplicationFromActivityThread() {
        // Asks for the current ActivityThread and then for its Application; if either step returns
        // null, the field is left unchanged.
        Object at = ReflectionUtil.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread");
        if (at != null) {
            Object app = ReflectionUtil.invokeMethod(at, "getApplication");
            if (app != null) {
                application = (Application) app;
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public static final class SingletonHolder {

        /**
         * Built once, when the nested class is first used, so creation is lazy and thread-safe
         * under class-initialization rules; the null argument selects the EmptyMarker constructor.
         */
        public static final ApplicationHolder INSTANCE = new ApplicationHolder(null);

        public static ApplicationHolder getInstance() {
            return INSTANCE;
        }
    }
}
