package com.lorradex.live;

/** The live-room sign-in state the host hands over; null until it does. */
public final class LiveAuth {
    private static final LiveAuth INSTANCE = new LiveAuth();
    public volatile Integer authStatus;

    private LiveAuth() {
    }

    public static LiveAuth getInstance() {
        return INSTANCE;
    }

    public Integer getAuthStatus() {
        return authStatus;
    }
}
