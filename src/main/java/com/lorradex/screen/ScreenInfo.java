package com.lorradex.screen;

import android.content.Context;

import com.lorradex.app.AppContext;

/** The screen's size in pixels; with no context, by the SDK's own. */
public final class ScreenInfo {
    private ScreenInfo() {
    }

    private static Context of(Context context) {
        return context != null ? context : AppContext.getContext();
    }

    public static int getWidth(Context context) {
        return of(context).getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return of(context).getResources().getDisplayMetrics().heightPixels;
    }

    /** Width and height. */
    public static int[] getScreenSize(Context context) {
        return new int[]{getWidth(context), getHeight(context)};
    }
}
