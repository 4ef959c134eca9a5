package com.lorradex.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorradex.autotest.MaterialMeta;

/** Screen helpers of the ad pages. */
public final class ScreenInfo {
    private ScreenInfo() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    /** Shows the ad's label ("ad_label") in the tag view; without a label the view keeps its own text. */
    public static void bindAdLabel(TextView tagView, MaterialMeta meta) {
        if (tagView == null || meta == null) {
            return;
        }
        String label = meta.json.optString("ad_label", null);
        if (!TextUtils.isEmpty(label)) {
            tagView.setText(label);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void setVisibility(android.view.View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
