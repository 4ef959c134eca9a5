/*
 * Registers one process-wide set of activity lifecycle callbacks that forwards start and stop
 * events to an ActivityRecorder and hands each resumed activity's decor view to DecorViewTracker.
 * getInstance both creates the singleton and registers it with the Application, so no callbacks
 * arrive before the first getInstance call, and later calls ignore their argument. getRecord
 * passes its arguments straight to the recorder.
 */
package com.lorradex.armorguard;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.adsdk.annotation.Keep;

/**
 * Application 级别的 Activity 生命周期回调
 *
 */
@Keep({0, 1, 689, 5})
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    // volatile is what lets the unlocked first check in getInstance safely see a fully constructed
    // object.
    public volatile static ActivityLifecycleTracker instance = null;

    public final ActivityRecorder tracker;

    private ActivityLifecycleTracker(Application application) {
        tracker = ActivityRecorder.getInstance(application);
    }

    public static ActivityLifecycleTracker getInstance(Application application) {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker(application);
                    // Registration sits inside the lock together with creation, so concurrent
                    // first calls still register the callbacks only once per process.
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public String getRecord(String tag, long time, int type, boolean reset) {
        if (tracker != null) {
            return tracker.getRecord(tag, time, type, reset);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (tracker != null) {
            tracker.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // From Q onward the attach happens in onActivityPostResumed instead, which the platform
        // only calls from Q, so each resume attaches on exactly one of the two paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        if (activity != null && activity.getWindow() != null) {
            View rootView = activity.getWindow().getDecorView();
            if (rootView != null) {
                DecorViewTracker.attach(rootView);
            }
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        // Mirror of the guard in onActivityResumed; below Q this method is not called by the
        // platform anyway.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (activity != null && activity.getWindow() != null) {
            View rootView = activity.getWindow().getDecorView();
            if (rootView != null) {
                DecorViewTracker.attach(rootView);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (tracker != null) {
            tracker.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
