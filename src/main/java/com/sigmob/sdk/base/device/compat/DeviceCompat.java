package com.sigmob.sdk.base.device.compat;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The phone maker's ROM name and version, read from the system properties each maker sets.
 */
public final class DeviceCompat {
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"HarmonyOS", "hw_sc.build.platform.version"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"},
    };

    private DeviceCompat() {
    }

    public static String getRomName() {
        String[] rom = rom();
        return rom != null ? rom[0] : Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        String[] rom = rom();
        return rom != null ? rom[1] : Build.VERSION.INCREMENTAL;
    }

    /** The first ROM whose property is set: its name and the property's value; null when none is. */
    private static String[] rom() {
        for (String[] rom : ROMS) {
            String value = prop(rom[1]);
            if (!TextUtils.isEmpty(value)) {
                return new String[]{rom[0], value};
            }
        }
        return null;
    }

    private static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
