package com.lorradex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose height follows its width by a ratio (width / height); 0 leaves the size as laid out. */
public class RatioImageView extends ImageView {
    public float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0f) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
