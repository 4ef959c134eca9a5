package com.lorradex.settings;

import com.lorradex.app.AppContext;

/** Whether the SDK's settings allow debug mode ("debug_enable"). */
public class DebugSettings {
    public boolean isDebugEnabled() {
        return AppContext.getInstance().settings.optBoolean("debug_enable", false);
    }
}
