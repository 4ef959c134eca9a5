package com.lorradex.usage;

import com.lorradex.lifecycle.AppForegroundMonitor;

/** The app's launch, session and foreground times, kept from the foreground monitor's changes. */
public final class AppState implements AppForegroundMonitor.ForegroundListener {
    private static volatile AppState instance;

    private final long launchTime = System.currentTimeMillis();
    private volatile long resumeTime;
    private volatile long stopTime;

    private AppState() {
    }

    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                    AppForegroundMonitor.getInstance().addListener(instance);
                }
            }
        }
        return instance;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    /** The session starts with the launch. */
    public long getSessionStart() {
        return launchTime;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    /** The user's font scale (1 is normal). */
    public float getFontSize() {
        android.content.Context ctx = com.lorradex.app.AppContext.getContext();
        return ctx == null ? 1f : ctx.getResources().getConfiguration().fontScale;
    }

    public long getStopTime() {
        return stopTime;
    }

    @Override
    public void onForeground() {
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onBackground() {
        stopTime = System.currentTimeMillis();
    }
}
