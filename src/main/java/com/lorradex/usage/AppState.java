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
