package com.lorradex.osr;

import android.content.Context;

import com.lorradex.lh.WidgetParams;

/** The plain widget: a frame whose children are the widget's content. */
public class DynamicBaseWidgetImp extends DynamicBaseWidget {
    public DynamicBaseWidgetImp(Context context, DynamicRootView dynamicRootView, WidgetParams widgetParams) {
        super(context, dynamicRootView, widgetParams);
    }
}
