package com.dh.platform.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸换算：dp 与像素、设计稿像素（短边 1080）与屏幕像素，以及按屏幕比例设置窗口大小。
 */
public class ScreenUtil {

    /** 设计稿短边的像素数 */
    private static final float DESIGN_SHORT_SIDE = 1080f;

    public static int dp2px(Activity activity, float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** 设计稿像素换算为本屏像素 */
    public static int px2abpx(Activity activity, int px) {
        DisplayMetrics dm = metrics(activity);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return (int) (px * shortSide / DESIGN_SHORT_SIDE);
    }

    public static void setSize(Activity activity, float widthScale, float heightScale) {
        setSize(activity, widthScale, heightScale, false);
    }

    /**
     * 窗口宽高取屏幕宽高的比例；landscape 时按横屏的宽高（长边为宽）计算。
     */
    public static void setSize(Activity activity, float widthScale, float heightScale, boolean landscape) {
        DisplayMetrics dm = metrics(activity);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (landscape && width < height) {
            int t = width;
            width = height;
            height = t;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.width = (int) (width * widthScale);
        params.height = (int) (height * heightScale);
        activity.getWindow().setAttributes(params);
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
