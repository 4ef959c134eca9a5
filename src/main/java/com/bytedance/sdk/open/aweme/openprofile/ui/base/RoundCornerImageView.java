package com.bytedance.sdk.open.aweme.openprofile.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image whose four corners are rounded each by its own radius (the video covers' grid). */
public class RoundCornerImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int leftTop;
    private int rightTop;
    private int rightBottom;
    private int leftBottom;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftTopRadius(int radius) {
        leftTop = radius;
        invalidate();
    }

    public void setRightTopRadius(int radius) {
        rightTop = radius;
        invalidate();
    }

    public void setRightBottomRadius(int radius) {
        rightBottom = radius;
        invalidate();
    }

    public void setLeftBottomRadius(int radius) {
        leftBottom = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
