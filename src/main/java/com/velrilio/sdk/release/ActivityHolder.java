/*
 * Keeps one process-wide holder of a weakly referenced activity and a set of activity names,
 * reached through a nested holder class whose static field is created when that class is first
 * used. init hooks an ActivityLifecycleTracker built with this holder into the application's
 * lifecycle callbacks, and getActivity reads the weak reference back.
 */
package com.velrilio.sdk.release;

import android.app.Activity;
import android.app.Application;

import com.velrilio.sdk.common.logger.LogFactory;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public final class ActivityHolder {

    /**
     * Weak, so holding the activity here does not keep it from being garbage collected;
     * getActivity yields null once the reference is cleared.
     */
    public WeakReference<Activity> activityRef;
    public final Set<String> activityNames = new HashSet<>();

    /**
     * Returns the live set itself, not a copy, so callers see and can change its contents; HashSet
     * is not synchronized.
     */
    public Set<String> getActivityNames() {
        return activityNames;
    }

    public static ActivityHolder getInstance() {
        return ActivityHolder.InstanceHolder.getInstance();
    }

    /**
     * With a null app nothing is registered, yet the ready message is still logged; each further
     * call registers one more tracker.
     */
    public void init(Application app) {
        if (null != app) {
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(ActivityHolder.this));
        }
        LogFactory.getLogger().d("Athena", () -> "ActivityMonitor:init; ready");
    }

    public Activity getActivity() {
        return ((null != activityRef) ? activityRef.get() : null);
    }

    public ActivityHolder() {
        super();
    }

    public static final class InstanceHolder {

        public static ActivityHolder getInstance() {
            return ActivityHolder.InstanceHolder.instance;
        }

        public static final ActivityHolder instance = new ActivityHolder();
    }
}
