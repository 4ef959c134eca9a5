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
}
