package com.lorradex.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.app.model.GuideTip;

import java.util.List;

/**
 * Draws tips as their image (or a ring when they have none) and items as a labelled circle, in the
 * scene's dp scaled by the screen density.
 */
public class DefaultSpriteRenderer implements SpriteRenderer {
    public final float density;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultSpriteRenderer(float density) {
        this.density = density;
    }

    @Override
    public void draw(Canvas canvas, List<GuideTip> tips, double offsetY, double delaySec) {
        for (GuideTip tip : tips) {
            if (!tip.enabled) {
                continue;
            }
            RectF box = new RectF((float) (tip.centerX - tip.width / 2) * density, (float) (tip.centerY + offsetY - tip.height / 2) * density,
                    (float) (tip.centerX + tip.width / 2) * density, (float) (tip.centerY + offsetY + tip.height / 2) * density);
            if (tip.image != null) {
                paint.setAlpha(255);
                canvas.drawBitmap(tip.image, null, box, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                canvas.drawOval(box, paint);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, String label, double y, double radius, double opacity, int type, float textSize) {
        int alpha = (int) Math.round(255 * Math.max(0, Math.min(1, opacity)));
        float cx = canvas.getWidth() / 2f;
        float cy = (float) y * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(type == 0 ? Color.WHITE : Color.YELLOW);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, (float) radius * density, paint);
        if (label != null) {
            paint.setColor(Color.BLACK);
            paint.setAlpha(alpha);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, cx, cy + textSize / 3, paint);
        }
    }
}
