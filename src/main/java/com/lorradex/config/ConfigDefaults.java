package com.lorradex.config;

import android.content.Context;

import com.lorradex.app.AppContext;

/** Defaults the SDK's settings fall back on; the context is the SDK's own. */
public final class ConfigDefaults {
    private ConfigDefaults() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
