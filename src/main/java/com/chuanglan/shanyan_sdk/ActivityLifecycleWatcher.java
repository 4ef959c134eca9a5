/*
 * Acts as one app-wide watcher that tells registered listeners when the app appears to have moved
 * to the background. Adding the first listener registers this object for the Application's
 * activity callbacks, and removing the last one unregisters it. Every start raises a counter and
 * records that activity, and every stop lowers the counter. When the stopped activity is the one
 * started last and the counter has fallen to zero or below, every listener gets onBackground with
 * it. The other callbacks only log the activity's class name.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 将应用中的所有 activity 注册生命周期监听（监听单例）
 */
public final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so that getInstance's unlocked first check sees a fully built instance written by
     * another thread.
     */
    private static volatile ActivityLifecycleWatcher instance;

    /**
     * Notification order follows insertion order, and addListener's contains check keeps
     * duplicates out.
     */
    private final List<BackgroundListener> listeners = new ArrayList<>();

    /**
     * Starts minus stops seen since registration; it can go negative if activities were already
     * started when callbacks were registered.
     */
    private int startedCount = 0;
    /**
     * Used only for an identity comparison in onActivityStopped, which decides whether a stop may
     * notify anyone.
     */
    private Activity currentActivity;

    private ActivityLifecycleWatcher() {

    }

    /**
     * 获取 Activity 生命周期监听单例
     * @return 监听单例实例
     */
    public static ActivityLifecycleWatcher getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ActivityLifecycleWatcher.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleWatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 注册 Activity 生命周期监听，用以监听应用是否进入后台
     * @param application  应用
     * @param listener     后台监听器
     */
    public void addListener(Application application, BackgroundListener listener) {
        if(!listeners.contains(listener)){
            // Callbacks are registered only when the first listener is added.
            if (listeners.isEmpty()) {
                application.registerActivityLifecycleCallbacks(this);
            }
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器，无监听器时注销 Activity 生命周期监听
     * @param application  应用
     * @param listener     后台监听器
     */
    public void removeListener(Application application, BackgroundListener listener) {
        // Unregistering runs whenever the list is empty after the removal, including when the
        // listener was never added.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The callback's own parameter keeps the activity reachable, so get() returns it here; the
        // same holds in the other logging callbacks.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity acWeakReference = activityWeakReference.get();
        Logger.log("ActivityLifecycleShanYanLogger","onActivityCreated name",acWeakReference.getComponentName().getClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity acWeakReference = activityWeakReference.get();
        Logger.log("ActivityLifecycleShanYanLogger","onActivityDestroyed name",acWeakReference.getComponentName().getClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity acWeakReference = activityWeakReference.get();
        Logger.log("ActivityLifecycleShanYanLogger","onActivityPaused name",acWeakReference.getComponentName().getClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity acWeakReference = activityWeakReference.get();
        Logger.log("ActivityLifecycleShanYanLogger","onActivityResumed name",acWeakReference.getComponentName().getClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        Activity acWeakReference = activityWeakReference.get();
        Logger.log("ActivityLifecycleShanYanLogger","onSaveInstanceState name",acWeakReference.getComponentName().getClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Overwritten on each start, so only the most recently started activity can trigger
        // notification.
        currentActivity = activity;  // 最近启动的页面
        Logger.log("ActivityLifecycleShanYanLogger","onActivityStarted name",activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: A starts (1), B starts (2, current B), A stops (1, not current, return), B
        // stops (0, current, notify).
        startedCount--;
        // The counter is lowered before this check, so stops of other activities still count
        // toward reaching zero.
        if (activity != currentActivity) {
            return;
        }
        // Listeners are notified when the count is 0 or below after this decrement (below 0 when
        // they were added while a page was already started). Any other value notifies no one.
        if (startedCount <= 0) {
            // 进入后台
            for (BackgroundListener listener : listeners) {
                listener.onBackground(activity);
            }
        }
    }

    /**
     * 应用进入后台监听接口
     */
    public interface BackgroundListener {
        void onBackground(Activity activity);
    }
}
