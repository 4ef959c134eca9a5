package com.lorradex.qt;

import android.content.Context;

import com.lorradex.app.AppContext;

/** The SDK core as the caches see it: their storage is the SDK's context. */
public final class AppCore {
    public static final AppCore INSTANCE = new AppCore();

    public static AppCore getInstance() {
        return INSTANCE;
    }

    public Context getStorage() {
        return AppContext.getContext();
    }
}
