package com.app.core;

import android.content.Context;

/** The host app's context for the file helpers: the ad SDK's own. */
public final class AppContext {
    private AppContext() {
    }

    public static Context getContext() {
        return com.lorradex.app.AppContext.getContext();
    }
}
