package jaldalix.common.host;

import android.app.Activity;

import com.volcengine.zeus.util.FieldUtils;

import java.lang.reflect.Field;

/**
 * Links a plugin's activity to its host-side proxy: the plugin activity was never started by the system, so it takes
 * the proxy's application, window, intent and activity info. A field this Android release lacks is skipped.
 */
public final class PluginContextAttacher {
    private static final String[] FIELDS = {"mApplication", "mWindow", "mWindowManager", "mIntent", "mActivityInfo", "mComponent", "mToken", "mMainThread"};

    private PluginContextAttacher() {
    }

    public static void attach(Activity plugin, Activity proxy) {
        if (plugin == null || proxy == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field f = FieldUtils.getField(Activity.class, name);
                f.set(plugin, f.get(proxy));
            } catch (Throwable ignored) {
            }
        }
    }
}
