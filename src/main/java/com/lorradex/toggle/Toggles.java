package com.lorradex.toggle;

import com.lorradex.app.AppContext;

/** Whether the strategy engine's predictions are on: the settings' "pitaya_enable". */
public final class Toggles {
    private Toggles() {
    }

    public static boolean isEnabled() {
        return AppContext.getInstance().settings.optBoolean("pitaya_enable", false);
    }
}
