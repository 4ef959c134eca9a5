package com.dh.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes and the conversions the SDK's dialogs use. Designs are drawn on a 1080-pixel short
 * side; px2abpx scales such a length to this screen. (com.dh.platform's one copy.)
 */
public class ScreenUtil {

    private static final float DESIGN_SHORT_SIDE = 1080f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A length in design pixels (1080 short side), in this screen's pixels. */
    public static int px2abpx(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return Math.round(px * shortSide / DESIGN_SHORT_SIDE);
    }

    /** Sizes the activity's window to the given fractions of the screen. */
    public static void setSize(Activity activity, float widthScale, float heightScale) {
        setSize(activity, widthScale, heightScale, false);
    }

    /**
     * Sizes the activity's window to the given fractions of the screen; in landscape the
     * fractions are taken of the screen with its long side across.
     */
    public static void setSize(Activity activity, float widthScale, float heightScale, boolean landscape) {
        int w = getScreenWidth(activity);
        int h = getScreenHeight(activity);
        if (landscape && w < h) {
            int t = w;
            w = h;
            h = t;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (w * widthScale);
        lp.height = (int) (h * heightScale);
        window.setAttributes(lp);
    }
}
