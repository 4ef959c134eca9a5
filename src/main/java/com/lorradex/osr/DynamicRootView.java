package com.lorradex.osr;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The root of a dynamically rendered ad: holds its widgets and the click listener they share. */
public class DynamicRootView extends FrameLayout {
    public View.OnClickListener dynamicClickListener;

    public DynamicRootView(Context context) {
        super(context);
    }

    public void setDynamicClickListener(View.OnClickListener listener) {
        this.dynamicClickListener = listener;
    }

    public View.OnClickListener getDynamicClickListener() {
        return dynamicClickListener;
    }
}
