package com.lorradex.tracker;

import android.app.Activity;

import com.lorradex.app.AppContext;

import java.lang.ref.WeakReference;

/** The host app as the SDK sees it. */
public final class ActivityTracker {
    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public volatile WeakReference<Activity> topActivity;

    /** An SDK activity came to the front. */
    public void track(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /** The application context the SDK runs in. */
    public android.content.Context getContext() {
        return com.lorradex.app.AppContext.getContext();
    }

    public Activity getTopActivity() {
        WeakReference<Activity> ref = topActivity;
        return ref == null ? null : ref.get();
    }

    /** Set when the host takes app lifecycle changes over, so the SDK ignores them. */
    /** Set when the host runs the SDK in debug mode. */
    public volatile boolean debugMode;

    public boolean isDebugMode() {
        return debugMode;
    }

    /** Whether the app is in front: the SDK works only then. */
    public boolean isActive() {
        return com.lorradex.lifecycle.AppForegroundMonitor.getInstance().isForeground();
    }

    /** Whether the activity in front is paused. */
    public boolean isPaused() {
        return com.lorradex.lifecycle.AppForegroundMonitor.getInstance().paused;
    }

    /** Where listeners of the app's front and back changes register. */
    public com.lorradex.lifecycle.AppForegroundMonitor getCallbacks() {
        return com.lorradex.lifecycle.AppForegroundMonitor.getInstance();
    }

    public volatile boolean lifecycleIgnored;

    public boolean isLifecycleIgnored() {
        return lifecycleIgnored;
    }

    /** Whether the SDK's pause and resume handling is suspended: while the host takes lifecycle changes over. */
    public boolean isSuspended() {
        return lifecycleIgnored;
    }

    public final ListenerRegistry listenerRegistry = new ListenerRegistry();

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /** Tells registered ad parts when the app goes to the back (onPause) and comes to the front (onResume). */
    public static final class ListenerRegistry implements com.lorradex.lifecycle.AppForegroundMonitor.ForegroundListener {
        public final java.util.List<com.lorradex.feature.callback.FeatureListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void register(com.lorradex.feature.callback.FeatureListener listener) {
            if (listener == null || listeners.contains(listener)) return;
            listeners.add(listener);
            com.lorradex.lifecycle.AppForegroundMonitor.getInstance().addListener(this);
        }

        public void unregister(com.lorradex.feature.callback.FeatureListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onForeground() {
            for (com.lorradex.feature.callback.FeatureListener listener : listeners) {
                listener.onResume();
            }
        }

        @Override
        public void onBackground() {
            for (com.lorradex.feature.callback.FeatureListener listener : listeners) {
                listener.onPause();
            }
        }
    }

    /** Whether the SDK runs under the mediation layer: the settings' "is_mediation". */
    public boolean isInMediation() {
        return AppContext.getInstance().settings.optBoolean("is_mediation", false);
    }

    /** Whether the app is in the background. */
    public boolean isBackground() {
        return !isActive();
    }

    public final Lifecycle lifecycle = new Lifecycle();

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Hands the app's coming to the front (onForeground) and going to the back (onStop) to SDK parts. */
    public static final class Lifecycle {
        public void addListener(final com.lorradex.state.listener.FeatureListener listener) {
            com.lorradex.lifecycle.AppForegroundMonitor.getInstance().addListener(new com.lorradex.lifecycle.AppForegroundMonitor.ForegroundListener() {
                @Override
                public void onForeground() {
                    listener.onForeground();
                }

                @Override
                public void onBackground() {
                    listener.onStop();
                }
            });
        }
    }

    public String getAppId() {
        return AppContext.getInstance().getAppId();
    }
}
