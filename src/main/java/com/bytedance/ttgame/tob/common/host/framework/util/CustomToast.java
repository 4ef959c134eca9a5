/*
 * Shows short, centered toasts built from custom layouts whose ids are looked up at runtime
 * through DynamicR. The resource-id overloads turn ids into text and pass it to showToast(Context,
 * CharSequence). That method moves to the main thread through AppExecutors when needed, then calls
 * showToastProcedure to inflate, fade in and show the view. The showType overload chooses a tick
 * icon, a cross icon, a loading layout or the plain toast from the string constants. Every method
 * first lets PatchProxy handle the call and returns at once if it does.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CustomToast {
    /**
     * Values accepted by showToast(Context, CharSequence, String); they are compared as strings,
     * so "1" means success and any value that matches none of them falls back to the plain toast.
     */
    public static final String LOADING_TYPE = "0";
    public static final String SUCCESS_TYPE = "1";
    public static final String FAIL_TYPE = "2";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showToast(Context context, int formatResId, Object... obj) {
        if (PatchProxy.proxy(new Object[]{context, formatResId, obj}, null, changeQuickRedirect, true,
                "f1bada97ddbd93b834d9acad90957c6d") != null) {
            return;
        }
        if(context == null) {
            return;
        }
        String msg = null;
        // Formats the resource string with the given arguments; a missing resource or a bad format
        // is swallowed and nothing is shown, since only a non-null message reaches the plain
        // toast.
        try{
            msg = context.getResources().getString(formatResId, obj);
        } catch (Throwable e) {}
        if(msg != null) {
            showToast(context,msg);
        }

    }


    public static void showToast(Context context, int stringResId) {
        if (PatchProxy.proxy(new Object[]{context, stringResId}, null, changeQuickRedirect, true,
                "4937015480e6c2b07f8f7cd3548e8511") != null) {
            return;
        }
        if(context == null) {
            return;
        }
        // getText keeps any styling of the resource text, and the CharSequence overload passes it
        // to setText as is.
        showToast(context, context.getResources().getText(stringResId));
    }

    public static void showToast(final Context context, final CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true,
                "18f711d07a764d67950bb584ffd9257b") != null) {
            return;
        }

        // Off the main thread the call is posted to AppExecutors' main-thread executor, so the
        // toast appears after this returns; on the main thread it is shown before returning.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    showToastProcedure(context, text);
                }
            });
        } else {
            showToastProcedure(context, text);
        }
    }
    public static void showToastProcedure(final Context context, final CharSequence text){
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true,
                "84bec869fbe82ff4ae9e190aa3cdadd3") != null) {
            return;
        }
        // A null context or a null or empty text shows nothing, so callers need no checks of their
        // own.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_layout_custom_toast", "layout"), null);
        // The 100 ms fade from alpha 0 to 1 starts on the content view before that view is handed
        // to the toast.
        setShowAnim(view);
        TextView tv_info = (TextView) view.findViewById(DynamicR.getResId("tv_custom_toast", "id"));
        tv_info.setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    private static void setShowAnim(View toastContent) {
        if (PatchProxy.proxy(new Object[]{toastContent}, null, changeQuickRedirect, true,
                "6d2c2e1402b51275870246d955eafdb7") != null) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofFloat(toastContent, "alpha", 0f, 1f);
        animator.setDuration(100);
        animator.start();
    }

    public static void showToast(Context context, CharSequence text, String showType) {
        if (PatchProxy.proxy(new Object[]{context, text, showType}, null, changeQuickRedirect, true,
                "5571f404dc222d6258dfcf23016eaafb") != null) {
            return;
        }
        // A null or empty showType behaves like the plain overload, and unknown values do the same
        // through the default branch.
        if (TextUtils.isEmpty(showType)) {
            showToast(context, text);
            return;
        }
        // Unlike the plain path, the icon and loading variants run on the caller's thread with no
        // move to the main thread.
        switch (showType) {
            case SUCCESS_TYPE:
                // Context.getDrawable exists from API 21; older devices use the Resources method.
                if (Build.VERSION.SDK_INT >= 21) {
                    showToastWithIcon(context, text, context.getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable")));
                } else {
                    showToastWithIcon(context, text, context.getResources().getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable")));
                }
                break;
            case FAIL_TYPE:
                if (Build.VERSION.SDK_INT >= 21) {
                    showToastWithIcon(context, text, context.getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable")));
                } else {
                    showToastWithIcon(context, text, context.getResources().getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable")));
                }
                break;
            case LOADING_TYPE:
                showToastWithLoading(context, text);
                break;
            default:
                showToast(context, text);
        }
    }

    /**
     * Builds the same centered short toast as the plain one, but with the icon layout; the
     * drawable is set as the ImageView background, not its image source. A null icon shows
     * nothing.
     */
    public static void showToastWithIcon(Context context, CharSequence text, Drawable icon) {
        if (PatchProxy.proxy(new Object[]{context, text, icon}, null, changeQuickRedirect, true,
                "17f4f11bd2986393f632739f756c74d3") != null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(text) || icon == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_layout_custom_toast_icon", "layout"), null);
        ImageView iv_icon = (ImageView) view.findViewById(DynamicR.getResId("iv_custom_toast_icon", "id"));
        iv_icon.setBackground(icon);
        TextView tv_info = (TextView) view.findViewById(DynamicR.getResId("tv_custom_toast_icon", "id"));
        tv_info.setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Uses the loading layout and fills its text view with the message; unlike the plain toast, no
     * fade-in is applied.
     */
    public static void showToastWithLoading(Context context, CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true,
                "89bbef6c845e8e7bea6dccb3d9f335cd") != null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_layout_custom_toast_loading", "layout"), null);
        TextView tv_info = (TextView) view.findViewById(DynamicR.getResId("tv_custom_toast_loading", "id"));
        tv_info.setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
