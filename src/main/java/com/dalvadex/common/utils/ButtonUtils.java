/*
 * Debounces clicks with one static record of the last view id and click time, shared by every
 * view.
 */
package com.dalvadex.common.utils;

import android.view.View;

/**
 * 按钮防抖动
 */
public class ButtonUtils {
	static volatile int mId;
    static volatile long mLast;

    /**
     * 默认连续触发快速间隔
     */
    private static final long CLICK_INTERVAL = 1500;

    public static boolean isFastDoubleClick(View view) {
        return isFastDoubleClick(view, CLICK_INTERVAL);
    }

    public static boolean isFastDoubleClick(View view, long interval) {
        long last = mLast;
        long time = System.currentTimeMillis();
        int id = (view == null ? 0 : view.getId());
        // A repeat on the same id is fast when inside the interval, e.g. clicks at 1000 and 2000
        // ms with 1500 give true; any other id resets the record and returns false.
        if (id == mId) {
            mLast = time;
            return time - last < interval;
        } else {
            mId = id;
            mLast = time;
            return false;
        }
    }
}
