package com.bytedance.sdk.open.aweme.utils;

import android.view.View;

import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;

/** Small helpers of the SDK. */
public class OpenUtils {
    /** True in the platform's own test environments. */
    public static boolean isInternal() {
        return DouYinSdkContext.inst().isBoe() || DouYinSdkContext.inst().isPpe();
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
