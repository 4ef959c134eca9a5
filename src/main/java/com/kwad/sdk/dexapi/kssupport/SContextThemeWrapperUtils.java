/*
 * Returns the theme resource id of a context that is a v7 ContextThemeWrapper, else 0.
 */
package com.kwad.sdk.dexapi.kssupport;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;

public class SContextThemeWrapperUtils {

    /**
     * 判断是否支持V7的ContextThemeWrapper
     */
    public static boolean isSupportV7ContextThemeWrapper(Context context) {
        // Evaluating instanceof loads the v7 class; if that class is absent at runtime, the
        // NoClassDefFoundError becomes false instead of a crash.
        try {
            return context instanceof ContextThemeWrapper;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * 获取v7 ContextThemeWrapper的themeResId
     */
    public static int getThemeResIdV7(Context context) {
        if (isSupportV7ContextThemeWrapper(context)) {
            ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) context;
            return contextThemeWrapper.getThemeResId();
        }
        return 0;
    }
}
