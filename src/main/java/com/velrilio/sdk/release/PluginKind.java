package com.velrilio.sdk.release;

import android.content.Context;

/**
 * The host side that plugins are built against: the host's application context.
 */
public final class PluginKind {
    public Context hostContext;

    public static final class InstanceHolder {
        public static final PluginKind instance = new PluginKind();
    }

    public Context getHostContext() {
        if (hostContext == null) {
            hostContext = ApplicationHolder.getInstance().getApplication();
        }
        return hostContext;
    }
}
