/*
 * Tracks which tab of the current screen is selected and exposes it as a string tag, with all
 * state held in shared static fields. The tag is set in three ways. Clicks or selections on views
 * registered through bindView go through a wrapping accessibility delegate. syncTabIndex asks
 * TabScanner for the selected index while paused is true and the tracked view is on screen.
 * selectFromActivity scans the current activity when nothing is known. resolveTabTag caches the
 * result for 15 seconds; getTabTag, called off the main thread, serves the cache and queues a
 * refresh on TaskExecutor.
 */
package com.lorradex.showhistory;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lorradex.annotation.Keep;
import com.lorradex.core.TaskExecutor;

@Keep({0, 1, 339, 5})
public final class TabTracker {
    // Weak keys let bound views be collected; every view in a bound subtree maps to its tab info,
    // which the delegate looks up on each event.
    public static final Map<View, TabScanner.TabInfo> viewTabs = new WeakHashMap<>();
    // Records views that already carry a TabEventDelegate, so bindView does not wrap them twice.
    public static final Map<View, Boolean> delegatedViews = new WeakHashMap<>();
    // -1 means no tab selected; it is volatile because background callers of getTabTag read it
    // through buildTabTag.
    public static volatile int tabIndex = -1;
    public static long lastEventTime = 0L;
    public static boolean paused = false;
    // Reused scratch rect; isViewVisible only needs the boolean result of getGlobalVisibleRect.
    public static final Rect visibleRect = new Rect();
    public static WeakReference<View> trackedView;
    // Once reflection throws, later calls below Android Q skip it and report no existing delegate.
    public static boolean reflectionFailed = false;
    public static Field delegateField;
    public static long lastUpdateTime = 0L;
    // Counts consecutive resolutions that produced a generic "Tab-" tag; see resolveTabTag.
    public static int repeatCount = 0;
    public static volatile String currentTab = null;

    // Keeps at most one refreshTask queued; run clears it first, so a request made during a
    // refresh can queue another.
    public static final AtomicBoolean refreshScheduled = new AtomicBoolean(false);
    // selectFromActivity sets this and nothing but reset clears it, so the activity is scanned at
    // most once per reset.
    public static final AtomicBoolean refreshRunning = new AtomicBoolean(false);
    public static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshScheduled.set(false);
            // Resolves on the executor thread; any throwable is swallowed.
            try { getCurrentTabTag(); } catch (Throwable ignored) {}
        }
    };

    public static int getTabIndex() {
        return tabIndex;
    }

    public static int getSelectedIndex() {
        return tabIndex;
    }

    public static void selectTab(int index) {
        tabIndex = index;
        // Updates the cached tag at once; for example, index 2 with no scanner tag gives "Tab-2".
        updateTab(tabTagFor(index));
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static void setTrackedView(View view) {
        trackedView = (view != null) ? new WeakReference<>(view) : null;
    }

    // delegatedViews is cleared, but installed delegates stay on their views, and installDelegate
    // still detects them by type; viewTabs is kept until clearViews.
    public static void reset() {
        tabIndex = -1;
        paused = false;
        clearTabState();
        refreshRunning.set(false);
        repeatCount = 0;
        delegatedViews.clear();
    }

    public static void clearViews() {
        viewTabs.clear();
    }

    /**
     * Off the main thread this returns the cached tag (or a fallback) and schedules a refresh
     * when the cache is stale.
     */
    public static String getTabTag() {
        // On the main thread the tag is resolved synchronously, which may scan the view tree.
        if (isMainThread()) return resolveTabTag();
        long now = System.currentTimeMillis();
        String cached = currentTab;
        boolean hasFresh = cached != null && now - lastUpdateTime < INTERVAL_MS;
        // A stale or missing cache queues one background refresh; the compareAndSet stops
        // concurrent callers from queuing more.
        if (!hasFresh && refreshScheduled.compareAndSet(false, true)) TaskExecutor.execute(refreshTask);
        if (hasFresh) return cached;
        // A stale tag is still returned instead of waiting for the refresh.
        if (cached != null) return cached;
        // With nothing cached, a tag is built from tabIndex, or an empty string is returned when
        // no tab is selected.
        String fallback = buildTabTag();
        return fallback != null ? fallback : "";
    }

    public static String getCurrentTabTag() {
        return resolveTabTag();
    }

    private static final long INTERVAL_MS = 15000L;
    private static final int REPEAT_THRESHOLD = 3;

    private static String resolveTabTag() {
        long now = System.currentTimeMillis();
        String cached = currentTab;
        // A tag starting with "Tab-" is a generic fallback with no scanner-provided tag.
        boolean fallback = cached != null && cached.startsWith("Tab-");
        boolean expired = fallback && repeatCount >= REPEAT_THRESHOLD;
        // The cache is served when a real tag, or a fallback already repeated 3 times, is under 15
        // seconds old. For example, "Tab-1" with repeatCount 2 resolves again, while at 3 it comes
        // from the cache, which stops rescans on screens without named tabs.
        if (cached != null && (!fallback || expired) && now - lastUpdateTime < INTERVAL_MS) {
            return cached;
        }

        syncTabIndex();
        // The activity is scanned only when no tag is known and TabScanner holds no tabs.
        if (currentTab == null && (TabScanner.getTabs() == null || TabScanner.getTabs().isEmpty())) {
            selectFromActivity();
        }

        String next = currentTab;
        if (next == null) next = "";

        // The first fallback after a real tag sets the count to 1, each further fallback adds one,
        // and a real or empty tag resets it to 0.
        if (next.startsWith("Tab-")) {
            if (fallback) repeatCount++;
            else repeatCount = 1;
        } else {
            repeatCount = 0;
        }
        currentTab = next;
        // The time is refreshed even for an empty result, so "" is also served from the cache for
        // 15 seconds.
        lastUpdateTime = now;

        return next;
    }

    private static void selectFromActivity() {
        if (refreshRunning.get()) return;
        refreshRunning.set(true);
        try {
            Activity activity = LogWorkerTask.getCurrentActivity();
            if (activity == null) return;
            TabScanner.ScanResult decision = TabScanner.scan(activity);
            boolean ok = decision != null && decision.tabs != null && !decision.tabs.isEmpty();
            if (ok && decision.selectedIndex >= 0 && decision.selectedIndex < decision.tabs.size()) {
                // Setting paused enables syncTabIndex on later resolutions.
                paused = true;
                selectTab(decision.selectedIndex);
            }
        } catch (Throwable ignored) {

        }
    }

    private static String buildTabTag() {
        int idx = tabIndex;
        if (idx < 0) return null;
        // Reads the snapshot rather than getTabs and prefers the title: title "Home" at index 0
        // gives "Home-Tab-0", and no title gives "Tab-0".
        List<TabScanner.TabInfo> data = TabScanner.getTabsSnapshot();
        if (data != null && idx < data.size()) {
            TabScanner.TabInfo info = data.get(idx);
            if (info != null && !TextUtils.isEmpty(info.title)) {
                return info.title + "-Tab-" + idx;
            }
        }
        return "Tab-" + idx;
    }

    public static void clearTabState() {
        currentTab = null;
        lastUpdateTime = 0L;
        repeatCount = 0;
    }

    // Maps the root and every descendant to the same info and wraps each one's delegate, so an
    // event from any child identifies the tab.
    public static void bindView(View root, TabScanner.TabInfo info) {
        if (root == null) return;
        viewTabs.put(root, info);
        installDelegate(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                bindView(group.getChildAt(i), info);
            }
        }
    }

    public static void setCurrentTab(String tab) {
        updateTab(tab);
    }

    public static void syncTabIndex() {
        if (!paused) return;
        if (!isViewVisible()) return;
        int detected = TabScanner.findSelectedIndex();
        if (detected < 0) return;
        // detected is non-negative here, so an unchanged index always returns early and only a
        // change updates the tag.
        boolean changed = detected != tabIndex;
        if (changed) {
            tabIndex = detected;
        } else if (tabIndex >= 0) {
            return;
        }
        updateTab(tabTagFor(detected));
    }

    private static void installDelegate(View view) {
        if (delegatedViews.containsKey(view)) return;
        View.AccessibilityDelegate original = getExistingDelegate(view);
        // Skips views already wrapped, so a TabEventDelegate never wraps another one.
        if (original instanceof TabEventDelegate) return;
        // The old delegate is wrapped rather than replaced, so it still receives every event
        // first.
        view.setAccessibilityDelegate(new TabEventDelegate(original));
        delegatedViews.put(view, Boolean.TRUE);
    }

    private static View.AccessibilityDelegate getExistingDelegate(View view) {
        // From Android Q a public getter exists; older versions read the private field by
        // reflection, with the Field cached after first lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return view.getAccessibilityDelegate();
        }
        if (reflectionFailed) return null;
        try {
            Field field = delegateField;
            if (field == null) {
                field = View.class.getDeclaredField("mAccessibilityDelegate");
                field.setAccessible(true);
                delegateField = field;
            }
            Object value = field.get(view);
            if (value instanceof View.AccessibilityDelegate) {
                return (View.AccessibilityDelegate) value;
            }
        } catch (Throwable t) {
            reflectionFailed = true;
        }
        return null;
    }

    private static void updateTab(String tab) {
        currentTab = (tab != null) ? tab : "";
        lastUpdateTime = System.currentTimeMillis();
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private static boolean isViewVisible() {
        WeakReference<View> ref = trackedView;
        if (ref == null) return false;
        View view = ref.get();
        if (view == null) return false;
        if (!view.isAttachedToWindow()) return false;
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return false;
        // The final check fails when the view is entirely clipped off screen.
        return view.getGlobalVisibleRect(visibleRect);
    }

    public static String tabTagFor(int index) {
        String fallback = "Tab-" + index;
        List<TabScanner.TabInfo> data = TabScanner.getTabs();
        if (data != null && index >= 0 && index < data.size()) {
            TabScanner.TabInfo info = data.get(index);
            // An in-range index with an empty tag still falls back; for example, index 5 with
            // three tabs gives "Tab-5".
            String tag = info.getTag();
            if (!TextUtils.isEmpty(tag)) return tag;
        }
        return fallback;
    }

    @Keep({0, 1, 339, 138})
    private static final class TabEventDelegate extends View.AccessibilityDelegate {
        public final View.AccessibilityDelegate original;
        public boolean dispatching = false;

        public TabEventDelegate(View.AccessibilityDelegate original) {
            this.original = original;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            // If the wrapped delegate sends an event back through this delegate, the base
            // implementation handles it, which prevents recursion.
            if (dispatching) {
                super.sendAccessibilityEvent(host, eventType);
                return;
            }
            dispatching = true;
            try {
                if (original != null) {
                    original.sendAccessibilityEvent(host, eventType);
                } else {
                    super.sendAccessibilityEvent(host, eventType);
                }
            } finally {
                dispatching = false;
            }

            // Only click and selection events update the tab, and only after the event has been
            // forwarded.
            if (eventType != AccessibilityEvent.TYPE_VIEW_CLICKED
                    && eventType != AccessibilityEvent.TYPE_VIEW_SELECTED) {
                return;
            }
            long now = System.currentTimeMillis();
            // Events within 300 ms of the last handled one are dropped, so a burst of events
            // updates the tab once.
            if (now - getLastEventTime() < 300L) return;
            setLastEventTime(now);
            TabScanner.TabInfo info = (TabScanner.TabInfo) getViewTabs().get(host);
            // Views never bound through bindView have no entry and leave the state unchanged.
            if (info != null) {
                setTabIndex(info.index);
                setCurrentTab(info.getTag());
                getTabIndex();
            }
        }
    }

    public static long getLastEventTime() { return lastEventTime; }
    public static long setLastEventTime(long v) { lastEventTime = v; return v; }
    public static int setTabIndex(int v) { tabIndex = v; return v; }
    public static Map getViewTabs() { return viewTabs; }
    public static AtomicBoolean getRefreshScheduled() { return refreshScheduled; }
}
