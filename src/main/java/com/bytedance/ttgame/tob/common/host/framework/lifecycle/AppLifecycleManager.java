/*
 * Tracks whether the whole app process is in the foreground or the background, and passes that on
 * to registered listeners. The lazily created singleton subscribes itself to ProcessLifecycleOwner
 * in its constructor. Process ON_START and ON_STOP events then reach the two annotated handlers.
 * Each handler sets the shared isBackground flag and then calls every registered adapter in list
 * order, while callers may query isBackground at any time.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleManager implements LifecycleObserver {
    private static final String TAG = "AppLifecycleManager";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppLifecycleManager sInstance;

    /**
     * Stays false until the first ON_STOP; the two lifecycle handlers below are its only writers.
     */
    private boolean isBackground = false;

    /**
     * Plain ArrayList with no locking. Duplicates are allowed, so a listener added twice is
     * notified twice and needs two unregister calls.
     */
    private List<LifecycleAdapter> lifecycleListeners;

    /**
     * Empty defaults let a subclass override only the transition it needs; registration accepts
     * only this type, not the bare interface.
     */
    public static class LifecycleAdapter implements LifecycleListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void enterForeground() {

        }

        @Override
        public void enterBackground() {

        }
    }

    public interface LifecycleListener {
        void enterForeground();

        void enterBackground();
    }

    public static AppLifecycleManager getInstance() {
        // A non-null PatchProxy result replaces this method's own result; the same early-return
        // check opens the other methods below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "f007c8e3ae0a50a0171d9e4d11b4bb04");
        if (result != null) {
            return (AppLifecycleManager) result.result;
        }
        if (sInstance == null) {
            synchronized (AppLifecycleManager.class) {
                // The second null check inside the lock stops two racing threads from each
                // building an instance and registering a second observer.
                if (sInstance == null) {
                    sInstance = new AppLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    private AppLifecycleManager() {
        lifecycleListeners = new ArrayList<>();
        // Creating the singleton is enough to start receiving events; LifecycleRegistry replays
        // events up to the current state to a new observer, so an already started process delivers
        // ON_START at once.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void registerLifecycleListener(LifecycleAdapter listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "9ea3e6739e342f79d7f65846589514c9") != null) {
            return;
        }
        // Null is ignored rather than stored, so the notification loops never see a null entry.
        if (listener != null) {
            lifecycleListeners.add(listener);
        }
    }

    public void unregisterLifecycleListener(LifecycleAdapter listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "2a9c0a5b04af8ab1e3f0ada496118b6a") != null) {
            return;
        }
        if (listener != null) {
            lifecycleListeners.remove(listener);
        }
    }

    public boolean hasRegisterLifecycleListener(LifecycleAdapter listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "518493102833ed9c8c9eeca3e85a128e");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Membership uses the adapter's equals, which is identity unless a subclass overrides it.
        return listener != null && lifecycleListeners.contains(listener);
    }

    public boolean isBackground() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "9f5d26f92f92870eecd67a83e9b87f36");
        if (result != null) {
            return (Boolean) result.result;
        }
        Logger.d(TAG, "isBackground: " +
                isBackground);
        return isBackground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65558303f7feea0e6d44be6b395d8ddd")
                != null) {
            return;
        }
        ALogger.d(TAG, "onAppBackground");
        // The flag is set before listeners run, so a listener that calls isBackground from
        // enterBackground already sees true.
        isBackground = true;
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).enterBackground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb76e7315b3d552841f2fa05461cf674")
                != null) {
            return;
        }
        ALogger.d(TAG, "onAppForeground");
        isBackground = false;
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).enterForeground();
        }
    }
}
