/*
 * Keeps one floating window per activity and shows or hides it, creating it through onApply the
 * first time an activity needs one. A single static flag gates both calls, so show and hide must
 * alternate whichever instance or activity calls them.
 */
package com.dalvadex.widget;

import android.app.Activity;

import com.dh.logsdk.log.Log;

import java.util.WeakHashMap;

public abstract class FloatDisplay<Window extends FloatWindow> {
    /**
     * Weak keys let a destroyed activity and its cached window be collected without being removed
     * by hand.
     */
    protected final WeakHashMap<Activity, Window> mWindows;
    public static boolean isShowVip = false;

    public FloatDisplay() {
        mWindows = new WeakHashMap<>();
    }

    protected void onShow(Activity activity) {
    }

    protected void onHide(Activity activity) {

    }

    protected void onClick(FloatWindow view) {

    }

    /**
     * The base returns null, so show returns without setting the flag unless a subclass builds a
     * window.
     */
    protected Window onApply(Activity activity) {
        return null;
    }

    public void hide(Activity activity) {
        synchronized (this) {
            if(!isShowVip){
                Log.d("已经隐藏vip，无需重复调用");
                return;
            }
            Window view = mWindows.get(activity);
            if (view != null) {
                view.hide();
                onHide(activity);
                // A call for an activity with no cached window leaves the flag set.
                isShowVip = false;
            }
        }
    }

    public void show(Activity activity) {
        synchronized (this) {
            if(isShowVip){
                Log.d("已经显示vip，无需重复显示");
                return;
            }
            Window view = mWindows.get(activity);
            if (view == null) {
                if ((view = onApply(activity)) == null)
                    return;
                mWindows.put(activity, view);
            }
            isShowVip = true;
            view.show();
            onShow(activity);
        }
    }
}
