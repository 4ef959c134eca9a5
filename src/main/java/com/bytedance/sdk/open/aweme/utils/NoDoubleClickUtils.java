package com.bytedance.sdk.open.aweme.utils;

import android.os.SystemClock;
import android.view.View;

/** Drops a second tap on the same view within half a second. */
public class NoDoubleClickUtils {
    private static final long INTERVAL = 500;
    private static long lastTime;
    private static int lastId = View.NO_ID;

    public static boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean doubled = id == lastId && now - lastTime < INTERVAL;
        lastTime = now;
        lastId = id;
        return doubled;
    }
}
