package com.lorradex.app;

import android.content.Context;

/** The SDK's application context, for code that has no view or activity at hand. */
public final class ContextHolder {
    private ContextHolder() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /** Whether the SDK has been given its context yet. */
    public static boolean isAvailable() {
        return getContext() != null;
    }
}
