package com.bytedance.sdk.open.aweme.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** View helpers. */
public class UIUtils {
    public static void removeParentView(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        OpenUtils.setViewVisibility(view, visibility);
    }
}
