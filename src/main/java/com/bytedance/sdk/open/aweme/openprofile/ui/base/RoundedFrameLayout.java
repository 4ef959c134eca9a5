/*
 * Clips a FrameLayout and its children to a rounded rectangle whose corner radius comes from a
 * styleable attribute or from setRadius. On API 21 and later it installs a RoundedOutlineProvider
 * sized to the view and turns on clip-to-outline. Below API 21, dispatchDraw instead clips the
 * canvas to a cached rounded-rect path before the children draw.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import jaldalix.optional.aweme.StyleableAttrs;

public class RoundedFrameLayout extends FrameLayout {

    private int radius = 0;

    private Path clipPath;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute array and its index are looked up by name through DynamicR at runtime. The
        // TypedArray is pooled, so it is recycled right after reading.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DynamicR.getStyleableArr("RoundedView", StyleableAttrs.RoundedRadiusAttrs), defStyleAttr, 0);
        if (ta.hasValue(DynamicR.getStyleableIndex("RoundedView_rounded_radius"))) {
            // Without the attribute the radius stays 0, which turns off both ways of clipping.
            radius = ta.getDimensionPixelOffset(DynamicR.getStyleableIndex("RoundedView_rounded_radius"), 11);
        }
        ta.recycle();
    }

    /**
     * Does nothing when the radius is 0 or negative, or on older APIs. Clip-to-outline makes the
     * children clip to the same shape.
     */
    private void updateOutline(int width, int height) {
        if (radius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
            setOutlineProvider(new RoundedOutlineProvider(radius, width, height));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 5.0 以下不支持 outline，用 Path 裁剪圆角
        if (radius != 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The path is built once, on the first draw that has a positive size, and reused after
            // that. A zero-size draw skips building and tries again on the next draw, and a
            // negative radius never builds a path.
            if (clipPath == null && radius > 0) {
                int width = getWidth();
                int height = getHeight();
                if (width > 0 && height > 0) {
                    clipPath = new Path();
                    RectF rect = new RectF(0, 0, width, height);
                    float radiusF = radius;
                    // The eight values are the x and y radii of the four corners, all equal here.
                    clipPath.addRoundRect(rect, new float[]{radiusF, radiusF, radiusF, radiusF,
                            radiusF, radiusF, radiusF, radiusF}, Path.Direction.CW);
                }
            }

            if (clipPath != null) {
                canvas.clipPath(clipPath);
            }

        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // RoundedOutlineProvider keeps the size it was built with, so each resize installs a new
        // one.
        if (radius == 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateOutline(w, h);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Uses the measured size, which is 0 before the first measure pass; onSizeChanged installs
        // a correctly sized provider once a real size is known.
        updateOutline(getMeasuredWidth(), getMeasuredHeight());
    }
}
