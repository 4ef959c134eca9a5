package com.lorradex.zy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lorradex.component.BaseComponent;

/** A bar filled to its component's progress (0 to 1), with a text over it. */
public class UGProgressBar extends View {
    public BaseComponent component;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String text;
    public int progressColor;
    public int progressBgColor;
    public int textColor;

    public UGProgressBar(Context context) {
        super(context);
    }

    public void setComponent(BaseComponent component) {
        this.component = component;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressBgColor(int color) {
        progressBgColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float progress = component instanceof ProgressComponent ? ((ProgressComponent) component).progress : 0f;
        paint.setColor(progressBgColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(progressColor);
        canvas.drawRect(0, 0, getWidth() * Math.max(0f, Math.min(1f, progress)), getHeight(), paint);
        if (text != null) {
            paint.setColor(textColor);
            canvas.drawText(text, 0, getHeight() / 2f, paint);
        }
    }
}
