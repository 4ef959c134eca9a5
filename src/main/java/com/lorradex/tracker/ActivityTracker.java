package com.lorradex.tracker;

import com.lorradex.app.AppContext;

/** The host app as the SDK sees it. */
public final class ActivityTracker {
    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return AppContext.getInstance().getAppId();
    }
}
