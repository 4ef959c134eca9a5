/*
 * Attaches a particle overlay to one View and runs or pauses it as the view's on-screen visibility
 * changes. setSpec loads a spec and setView chooses the view. startTracking runs once the view is
 * in a window: it adds the drawable to the view overlay and registers layout, scroll, focus,
 * attach-state and activity lifecycle listeners. Each of these events recomputes
 * isVisibleOnScreen, and applyVisibility starts or stops the controller and drawable only when
 * that result changes. stopTracking and release remove the listeners, and clearState drops the
 * controller and drawable, which are rebuilt lazily. Nothing is attached below API 18.
 */
package com.lorradex.particle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import com.lorradex.annotation.Keep;

/**
 * 负责将粒子效果挂载到单个 View 的覆盖层上。
 *
 * 将 Drawable 加入目标 View 的 ViewOverlay，并在 View 重新布局时更新其边界。
 *
 * 渲染是否运行由"是否可见"决定：
 *   - 监听 {@code OnScrollChangedListener} + {@code OnWindowFocusChangeListener}（API 18+）
 *     + {@code OnLayoutChangeListener} + 附加/分离 + 宿主 Activity 的暂停/恢复；
 *   - 只在 View 满足：已挂载 + Activity 处于恢复状态 + 可见(VISIBLE) + Window 可见 + alpha > 0
 *     + 面积>0 + 屏幕上的可视矩形宽高均大于 1 时，才让粒子渲染运行；否则停止 Choreographer 回调。
 *   - visible = false -> {@link ParticleDrawable#stop()} ->
 *     {@link ParticleController#stop()};
 *     visible = true -> {@link ParticleController#start()} ->
 *     {@link ParticleDrawable#start()}。Drawable 始终
 *     留在 overlay 中，因此重新显示不需要 add/remove。
 */
@Keep(value = {0, 1, 1462, 8})
public final class ViewAttacher {

    public final Context context;
    public ParticleSpec spec;
    // Created lazily by ensureAnimator and released in clearState. The overlay is built around it,
    // so the two are replaced together.
    public ParticleController animator;
    public ParticleDrawable overlay;

    public View view;
    // True while the layout and attach-state listeners are on the view; it stops them being added
    // twice.
    public boolean listening;
    // True between startTracking and stopTracking. During that time the drawable is in the view
    // overlay and the tree-observer listeners are registered.
    public boolean attached;
    // The last value applied by applyVisibility; start and stop calls happen only when it changes.
    public boolean visible;

    // Reused by getGlobalVisibleRect so frequent scroll events do not allocate.
    public final Rect visibleRect = new Rect();

    public final View.OnLayoutChangeListener layoutListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (overlay != null) {
                        // Bounds are local, (0, 0, width, height), because the overlay draws in
                        // the view's own coordinates.
                        overlay.setBounds(0, 0, right - left, bottom - top);
                    }
                    refreshVisibility();
                }
            };

    public final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    refreshVisibility();
                }
            };

    // Null below API 18, where the window focus listener interface does not exist.
    public final ViewTreeObserver.OnWindowFocusChangeListener focusListener =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    ? new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    refreshVisibility();
                }
            }
                    : null;

    public final View.OnAttachStateChangeListener attachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startTracking();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Tears down the overlay, the tree-observer listeners and the lifecycle
                    // callback, and also removes this listener from the view.
                    stopTracking();
                    // Listeners stay on the view so tracking restarts when it attaches again.
                    addListeners();
                }
            };

    // Set only while lifecycle callbacks are registered, so it also serves as the registered flag.
    public Application application;

    // 宿主 Activity 暂停/恢复时记录状态并刷新可见性。
    public final Application.ActivityLifecycleCallbacks lifecycleListener =
            new ActivityCallbacksAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Callbacks arrive for every activity in the application, so only the one
                    // hosting the view is considered.
                    if (activity == activityOf()) {
                        resumed = true;
                        refreshVisibility();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == activityOf()) {
                        resumed = false;
                        refreshVisibility();
                    }
                }
            };
    // Starts true because registration can happen after the activity has already resumed, when no
    // resume event would follow.
    public boolean resumed = true;

    public ViewAttacher(Context context) {
        // Keeps the application context rather than an Activity. A null context stays null.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * 按名称加载并绑定 spec。spec 未变时是空操作；无效或加载失败时解除当前 spec。
     * 已挂载时会用新 spec 重建 animator 与 overlay。
     */
    public void setSpec(String specName) {
        ParticleSpec next = ParticleSpec.load(context, specName);
        if (next == null || !next.isValid()) {
            if (spec != null) {
                // hideOverlay must run before clearState, which nulls the overlay reference that
                // hideOverlay needs.
                hideOverlay();
                clearState();
                spec = null;
            }
            return;
        }
        // Compared by reference, so an equal but distinct spec instance still causes a rebuild.
        if (spec == next) {
            return;
        }
        hideOverlay();
        clearState();
        spec = next;
        if (attached && view != null) {
            showOverlay();
            boolean wasVisible = visible;
            // 先置为 false，使 applyVisibility 为新 animator 重新启动
            visible = false;
            // If the old overlay was running, the new one starts at once instead of waiting for
            // the next visibility event.
            applyVisibility(wasVisible || isVisibleOnScreen());
        }
    }

    public boolean hasSpec() {
        return spec != null;
    }

    /**
     * 替换目标 View（null 表示解绑）。先释放旧 View 上的状态，再在新 View 上挂载监听。
     */
    public void setView(View v) {
        // Setting the same view again is a no-op, so repeated calls do not remove and re-add
        // listeners.
        if (view == v) {
            return;
        }
        release();
        view = v;
        // Without a spec, or below API 18, the view is stored but nothing is registered; attach()
        // can start tracking later.
        if (view == null || spec == null || !supportsWindowFocus()) {
            return;
        }
        addListeners();
        // A window token means the view is already attached, so no attach event will arrive to
        // start tracking.
        if (view.getWindowToken() != null) {
            startTracking();
        }
    }

    public void release() {
        // Tracking stops while view still points at the old view, so listeners are removed from
        // the correct view before it is forgotten.
        stopTracking();
        view = null;
        clearState();
    }

    public void attach() {
        startTracking();
    }

    public void detach() {
        stopTracking();
    }

    // ---------------- 挂载 / attached ----------------

    private void startTracking() {
        if (attached) {
            return;
        }
        if (view == null || spec == null || !supportsWindowFocus()) {
            return;
        }
        // Makes sure the layout and attach listeners are present even when tracking starts through
        // attach().
        addListeners();
        attached = true;
        // The drawable joins the view overlay before the first visibility check, so it is in place
        // when start() runs.
        showOverlay();
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnScrollChangedListener(scrollListener);
            if (focusListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                vto.addOnWindowFocusChangeListener(focusListener);
            }
        }
        registerLifecycle();
        // The initial check; without it nothing would run until the first layout, scroll, focus or
        // lifecycle event.
        refreshVisibility();
    }

    private void stopTracking() {
        // With no view there is nothing to remove listeners from, so only the flags and the
        // lifecycle registration are reset.
        if (view == null) {
            attached = false;
            visible = false;
            unregisterLifecycle();
            listening = false;
            return;
        }
        if (attached) {
            attached = false;
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                vto.removeOnScrollChangedListener(scrollListener);
                if (focusListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    vto.removeOnWindowFocusChangeListener(focusListener);
                }
            }
            // Rendering stops before the drawable leaves the view overlay.
            applyVisibility(false);
            hideOverlay();
        }
        removeListeners();
        unregisterLifecycle();
    }

    // ---------------- 可见性 ----------------

    private boolean isVisibleOnScreen() {
        // The cheap field checks come first; getGlobalVisibleRect comes last because it walks the
        // parent chain.
        if (!attached || view == null) {
            return false;
        }
        if (!resumed) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (view.getAlpha() <= 0f) {
            return false;
        }
        // Returns false when no part of the view is visible in its window.
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        // A sliver of one pixel or less counts as hidden; a rect 300 wide and 1 high fails this
        // check.
        if (visibleRect.width() <= 1 || visibleRect.height() <= 1) {
            return false;
        }
        return true;
    }

    private void refreshVisibility() {
        applyVisibility(isVisibleOnScreen());
    }

    private void applyVisibility(boolean next) {
        // Only transitions act, so repeated scroll events with unchanged visibility cost only the
        // check.
        if (visible == next) {
            return;
        }
        visible = next;
        if (next) {
            // The controller starts before the drawable and stops after it, so the two calls
            // mirror each other.
            ensureAnimator();
            if (animator != null) {
                animator.start();
            }
            if (overlay != null) {
                overlay.start();
            }
        } else {
            if (overlay != null) {
                overlay.stop();
            }
            if (animator != null) {
                animator.stop();
            }
        }
    }

    // ---------------- animator / overlay ----------------

    private void ensureAnimator() {
        if (spec == null) {
            return;
        }
        // Created once per spec. The size is refreshed on every call so a restart uses the view's
        // current dimensions.
        if (animator == null) {
            animator = new ParticleController(spec);
        }
        if (view != null) {
            animator.setSize(view.getWidth(), view.getHeight());
        }
    }

    private void addListeners() {
        if (view == null || listening) {
            return;
        }
        view.addOnLayoutChangeListener(layoutListener);
        view.addOnAttachStateChangeListener(attachListener);
        listening = true;
    }

    private void removeListeners() {
        if (view == null || !listening) {
            return;
        }
        view.removeOnLayoutChangeListener(layoutListener);
        view.removeOnAttachStateChangeListener(attachListener);
        listening = false;
    }

    private void showOverlay() {
        if (view == null || spec == null || !supportsWindowFocus()) {
            return;
        }
        // The drawable wraps the current controller, so the controller must exist first.
        ensureAnimator();
        if (overlay == null) {
            overlay = new ParticleDrawable(animator);
        }
        int w = view.getWidth();
        int h = view.getHeight();
        // The size is zero before layout; layoutListener sets the bounds once the view has been
        // measured.
        if (w > 0 && h > 0) {
            overlay.setBounds(0, 0, w, h);
        }
        view.getOverlay().add(overlay);
    }

    private void hideOverlay() {
        // Below API 18 the drawable is never added, so there is nothing to remove.
        if (view == null || overlay == null || !supportsWindowFocus()) {
            return;
        }
        view.getOverlay().remove(overlay);
    }

    private void clearState() {
        if (overlay != null) {
            // The drawable stops first, which ends its frame callbacks before the controller it
            // reads from is released.
            overlay.stop();
        }
        if (animator != null) {
            animator.release();
            animator = null;
        }
        overlay = null;
    }

    // ---------------- 版本兼容 ----------------

    private static boolean supportsWindowFocus() {
        // Returns true only on API 18 or later, the level where View.getOverlay is available.
        // Every path that touches the overlay checks it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    // ---------------- Activity 追踪 ----------------

    private Activity activityOf() {
        if (view == null) {
            return null;
        }
        return findActivity(view.getContext());
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity is found. It stops at a wrapper whose
        // base is itself, which avoids an endless loop.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return null;
    }

    private void registerLifecycle() {
        // Registers at most once. The stored application is the one unregisterLifecycle later
        // unregisters from.
        if (application != null) {
            return;
        }
        Activity a = activityOf();
        if (a == null) {
            return;
        }
        Application app = a.getApplication();
        if (app == null) {
            return;
        }
        application = app;
        application.registerActivityLifecycleCallbacks(lifecycleListener);
    }

    private void unregisterLifecycle() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleListener);
            application = null;
        }
    }

    /** 空实现的 ActivityLifecycleCallbacks 基类；子类按需 override。 */
    @Keep(value = {0, 1, 1462, 546})
    private static abstract class ActivityCallbacksAdapter
            implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        public void onActivityDestroyed(Activity activity) {}
    }
}
