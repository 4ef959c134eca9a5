package com.lorradex.showhistory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the app's tab bar in an activity: the first row of two or more clickable items that each
 * show a text. The tabs found last are kept, with their views, to tell which one is selected.
 */
final class TabScanner {
    /** One tab: its place in the bar and its title. */
    static final class TabInfo {
        final int index;
        final String title;

        TabInfo(int index, String title) {
            this.index = index;
            this.title = title;
        }

        String getTag() {
            return (title == null || title.isEmpty() ? "" : title + "-") + "Tab-" + index;
        }
    }

    /** What a scan found: the tabs and which one is selected (-1: none). */
    static final class ScanResult {
        final List<TabInfo> tabs;
        final int selectedIndex;

        ScanResult(List<TabInfo> tabs, int selectedIndex) {
            this.tabs = tabs;
            this.selectedIndex = selectedIndex;
        }
    }

    private static volatile List<TabInfo> tabs = Collections.emptyList();
    private static volatile List<WeakReference<View>> tabViews = Collections.emptyList();

    private TabScanner() {
    }

    static ScanResult scan(Activity activity) {
        ViewGroup bar = findBar(activity.getWindow().getDecorView());
        if (bar == null) {
            return null;
        }
        List<TabInfo> found = new ArrayList<>();
        List<WeakReference<View>> views = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            TabInfo info = new TabInfo(i, firstText(child));
            found.add(info);
            views.add(new WeakReference<>(child));
            TabTracker.bindView(child, info);
        }
        tabs = found;
        tabViews = views;
        return new ScanResult(found, findSelectedIndex());
    }

    static List<TabInfo> getTabs() {
        return tabs;
    }

    static List<TabInfo> getTabsSnapshot() {
        return new ArrayList<>(tabs);
    }

    /** The index of the selected tab among those found last, or -1. */
    static int findSelectedIndex() {
        List<WeakReference<View>> views = tabViews;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i).get();
            if (v != null && v.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private static ViewGroup findBar(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.getChildCount() >= 2) {
            boolean allTabs = true;
            for (int i = 0; i < group.getChildCount() && allTabs; i++) {
                View child = group.getChildAt(i);
                allTabs = child.isClickable() && firstText(child) != null;
            }
            if (allTabs) {
                return group;
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup bar = findBar(group.getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null || text.length() == 0 ? null : text.toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
