package com.lorradex.osr;

import android.content.Context;
import android.widget.FrameLayout;

import com.lorradex.lh.WidgetParams;

/**
 * One widget of a dynamically rendered ad, placed in its root view by its params; its clicks go
 * to the root's listener.
 */
public abstract class DynamicBaseWidget extends FrameLayout implements Stoppable {
    public DynamicRootView dynamicRootView;
    public WidgetParams widgetParams;
    public int widgetWidth;
    public int widgetHeight;

    public DynamicBaseWidget(Context context, DynamicRootView dynamicRootView, WidgetParams widgetParams) {
        super(context);
        this.dynamicRootView = dynamicRootView;
        this.widgetParams = widgetParams;
        if (widgetParams != null) {
            widgetWidth = widgetParams.width;
            widgetHeight = widgetParams.height;
        }
    }

    public Object getDynamicClickListener() {
        return dynamicRootView == null ? null : dynamicRootView.getDynamicClickListener();
    }

    @Override
    public void stopAnimations() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }
}
