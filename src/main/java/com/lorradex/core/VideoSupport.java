package com.lorradex.core;

import com.lorradex.app.AppContext;

/** Whether ads play their video through the SDK's own player: the settings' "use_tt_video". */
public final class VideoSupport {
    private VideoSupport() {
    }

    public static boolean isTtVideoEnabled() {
        return AppContext.getInstance().settings.optBoolean("use_tt_video", false);
    }
}
