package com.velrilio.sdk.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Shown on screen: the view and every parent up to the window are VISIBLE.
     */
    public static boolean isVisible(View view) {
        return view != null && view.isShown();
    }

    public static void removeChildFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
