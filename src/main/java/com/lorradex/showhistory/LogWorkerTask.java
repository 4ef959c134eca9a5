package com.lorradex.showhistory;

import android.app.Activity;

import com.lorradex.lifecycle.AppForegroundMonitor;

import java.lang.ref.WeakReference;

/** The activity in front, as the foreground monitor last saw it. */
final class LogWorkerTask {
    private LogWorkerTask() {
    }

    static Activity getCurrentActivity() {
        WeakReference<Activity> ref = AppForegroundMonitor.getInstance().topActivity;
        return ref == null ? null : ref.get();
    }
}
