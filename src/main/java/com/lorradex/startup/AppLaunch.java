package com.lorradex.startup;

/** When the SDK started (elapsedRealtime), set once by AppContext.init. */
public final class AppLaunch {
    public static volatile long launchRealtime;

    private AppLaunch() {
    }
}
