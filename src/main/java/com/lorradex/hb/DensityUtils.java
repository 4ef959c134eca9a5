package com.lorradex.hb;

import android.content.Context;
import android.util.TypedValue;

/** Template sizes: a number of dp, in pixels; 0 when it is not a number. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float parseDimension(Context context, String value) {
        try {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value.trim()),
                    context.getResources().getDisplayMetrics());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
