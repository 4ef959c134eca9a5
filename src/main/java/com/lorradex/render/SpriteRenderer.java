package com.lorradex.render;

import android.graphics.Canvas;

import com.app.model.GuideTip;

import java.util.List;

/** Draws a tutorial scene: its tips, and the items that fade as they age. */
public interface SpriteRenderer {
    void draw(Canvas canvas, List<GuideTip> tips, double offsetY, double delaySec);

    void draw(Canvas canvas, String label, double y, double radius, double opacity, int type, float textSize);
}
