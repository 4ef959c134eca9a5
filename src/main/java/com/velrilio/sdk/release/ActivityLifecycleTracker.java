/*
 * Records into a shared holder the most recently created activity and the class names of live
 * activities. Only creation and destruction change the holder; the other lifecycle callbacks do
 * nothing.
 */
package com.velrilio.sdk.release;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Track activity lifecycle, hold the latest created activity reference.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final ActivityHolder holder;

    public ActivityLifecycleTracker(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A weak reference lets the activity be garbage collected even while the holder still
        // points at it, and each new creation overwrites the previous one.
        holder.activityRef = new WeakReference<>(activity);
        holder.activityNames.add(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        holder.activityNames.remove(activity.getComponentName().getClassName());
        // The reference is cleared only when the destroyed activity is the held one, so destroying
        // an older activity leaves a newer activity's reference intact.
        if (holder.activityRef != null && holder.activityRef.get().equals(activity)) {
            holder.activityRef = null;
        }
    }

}
