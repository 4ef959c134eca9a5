/*
 * Supplies a rounded-rect outline with a fixed width, height and radius given at construction. It
 * ignores the view's current size, so a size change needs a new instance.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui.base;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundedOutlineProvider extends ViewOutlineProvider {

    private float radius;
    private int width;
    private int height;

    public RoundedOutlineProvider(float radius, int width, int height) {
        this.radius = radius;
        this.width = width;
        this.height = height;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(new Rect(0, 0, width, height), radius);
    }
}
