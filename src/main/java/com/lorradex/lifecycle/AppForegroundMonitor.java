/*
 * Detects whether the app is in the foreground by watching Activity lifecycle callbacks,
 * registered once on the Application, and notifying registered listeners on each transition. The
 * shared singleton records the hashCode of the last started or resumed Activity in activityId. A
 * start or resume while it is 0 fires onForeground, and stopping the recorded Activity resets it
 * to 0 and fires onBackground. init must receive an Application before any transition is seen;
 * until then isForeground falls back to a cached guess.
 */
package com.lorradex.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.util.ProcessUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用前台/后台感知工具。
 *
 * <p>底层基于 {@link Application.ActivityLifecycleCallbacks} 记录当前 Activity 的 hashCode：
 * 记录为 0 时有 Activity 启动或恢复即触发 {@link ForegroundListener#onForeground()}；
 * 被记录的 Activity 停止时触发 {@link ForegroundListener#onBackground()}。
 *
 * <p>使用方式：
 * <pre>{@code
 * AppForegroundMonitor.getInstance().init(application);
 * AppForegroundMonitor.getInstance().addListener(new ForegroundListener() {
 *     public void onForeground() { ... }
 *     public void onBackground() { ... }
 * });
 * }</pre>
 */
@Keep(value = {0, 1, 225, 19})
public class AppForegroundMonitor {

    /** 前后台状态变更通知接口。 */
    public interface ForegroundListener {
        /**
         * Invoked synchronously inside the lifecycle callback, after foregroundState has been set
         * to 1.
         */
        void onForeground();
        void onBackground();
    }

    /** 外部注入的配置接口。 */
    public interface StateConfig {
    }

    // The nested holder defers creating the singleton until getInstance first loads this class,
    // relying on JVM class initialization for thread safety.
    @Keep(value = {0, 1, 225, 226})
    private static class SingletonHolder {
        public static final AppForegroundMonitor instance = new AppForegroundMonitor();
        public static AppForegroundMonitor getInstance() {
            return instance;
        }
    }

    // Guarded by its own monitor; notification works on a copy, so listeners may add or remove
    // themselves while being called.
    public final List<ForegroundListener> listeners = new ArrayList<>();

    /** 当前活跃 Activity 的 id（hashCode）。为 0 表示后台状态。 */
    public int activityId;

    /** 当前前台 Activity 的弱引用，只写不读。 */
    @SuppressWarnings("unused")
    public WeakReference<Activity> topActivity;

    // Written by the notify methods and, while still -1, filled once by isForeground.
    public volatile int foregroundState = -1;   // -1 未初始化, 0 后台, 1 前台
    public volatile boolean paused = false;

    // Non-null once init has registered the callbacks; init uses it as its done flag.
    public Application appContext;

    /** 可选配置，本类未直接读取。 */
    @SuppressWarnings("unused")
    public StateConfig config;

    private AppForegroundMonitor() {
    }

    public static AppForegroundMonitor getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 初始化监听，仅接受 Application 类型的 Context，只注册一次。
     */
    public void init(Context context) {
        // Unlocked fast path; the check is repeated under the lock so two racing calls cannot
        // register the callbacks twice. Non-Application contexts are ignored.
        if (appContext != null || !(context instanceof Application)) {
            return;
        }
        synchronized (this) {
            if (appContext == null) {
                appContext = (Application) context;
                appContext.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }

    /** 注入配置，覆盖式更新。 */
    public void setConfig(StateConfig config) {
        this.config = config;
    }

    public boolean isForeground() {
        int state = foregroundState;
        // No transition seen yet: the main process counts as foreground and any other process as
        // background, and the guess is cached. Before init appContext is null, so 0 is cached and
        // stays until an Activity starts.
        if (state == -1) {
            state = isMainProcess() ? 1 : 0;
            foregroundState = state;
        }
        return state == 1;
    }

    /** 前台且未处于 onPause 状态。 */
    public boolean isForegroundActive() {
        return isForeground() && !paused;
    }

    public void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // Duplicate registrations are dropped, so each listener is called at most once per
            // transition.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ForegroundListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private Object[] snapshotListeners() {
        synchronized (listeners) {
            // Returns null for an empty list so callers skip the loop; the copy is iterated
            // outside the lock.
            return listeners.size() > 0 ? listeners.toArray() : null;
        }
    }

    private void notifyForeground() {
        foregroundState = 1;
        Object[] snapshot = snapshotListeners();
        if (snapshot != null) {
            for (Object obj : snapshot) {
                ((ForegroundListener) obj).onForeground();
            }
        }
    }

    private void notifyBackground() {
        foregroundState = 0;
        Object[] snapshot = snapshotListeners();
        if (snapshot != null) {
            for (Object obj : snapshot) {
                ((ForegroundListener) obj).onBackground();
            }
        }
    }

    /**
     * 判断当前进程是否是主进程（进程名与包名相同）。
     */
    private boolean isMainProcess() {
        try {
            Context context = appContext;
            if (context == null) {
                return false;
            }
            context.getSystemService(Context.ACTIVITY_SERVICE);
            String mainProcessName = context.getPackageName();
            String processName = ProcessUtil.getProcessName(context);
            return TextUtils.equals(mainProcessName, processName);
        } catch (Throwable ignore) {
            // 异常时返回 false
            return false;
        }
    }

    /**
     * Activity 生命周期监听器：跟踪前后台切换。
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    topActivity = new WeakReference<>(activity);

                    // Example: from the background (activityId 0) Activity A starts, so lastId is
                    // 0 and onForeground fires; A's resume then sees a non-zero lastId and fires
                    // nothing. Switching from A to B, B starts before A stops, so A no longer
                    // matches and no background event fires.
                    int lastId = activityId;
                    // A null activity keeps the previous id, so from 0 it still fires onForeground
                    // but leaves activityId at 0.
                    activityId = activity != null ? activity.hashCode() : lastId;
                    paused = false;

                    if (lastId == 0) {
                        notifyForeground();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    int lastId = activityId;
                    paused = false;
                    activityId = activity != null ? activity.hashCode() : lastId;

                    if (lastId == 0) {
                        notifyForeground();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    paused = true;
                    // Adopts the pausing Activity when none is recorded, so its later stop can
                    // still trigger onBackground.
                    if (activityId == 0 && activity != null) {
                        activityId = activity.hashCode();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    boolean becameBackground = false;
                    if (activity != null) {
                        // Only the recorded Activity stopping counts; stops of Activities already
                        // replaced by a newer start are ignored.
                        if (activity.hashCode() == activityId) {
                            activityId = 0;
                            becameBackground = true;
                        }
                    }

                    if (becameBackground) {
                        notifyBackground();
                    }

                    // A stopped Activity is no longer treated as paused; paused only qualifies
                    // isForegroundActive.
                    paused = false;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
}
