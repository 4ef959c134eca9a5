package com.lorradex.applog2;

import com.lorradex.app.AppContext;

/** Where the event log goes: the ad host's /lorradex/applog. */
public final class AppLogUrls {
    private AppLogUrls() {
    }

    public static String getUploadUrl() {
        return AppContext.getInstance().getAdHost() + "/lorradex/applog";
    }
}
