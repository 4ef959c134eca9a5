package com.lorradex.config;

import android.content.Context;

import com.lorradex.app.AppContext;

/** Defaults the SDK's settings fall back on; the context is the SDK's own. */
public final class ConfigDefaults {
    private ConfigDefaults() {
    }

    /** What a setting that is not there reads as. */
    public static String getDefaultValue() {
        return "";
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
