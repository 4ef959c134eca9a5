package com.lorradex.animimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.lorradex.animation.LayerData;

/** One drawn layer of a layered animation: its data, the animation it belongs to, and its alpha for the frame. */
public abstract class BaseLayer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final LayerData layer;
    public final LayerContext layerContext;
    public float alpha = 1f;

    public BaseLayer(LayerData layer, LayerContext layerContext) {
        this.layer = layer;
        this.layerContext = layerContext;
    }

    public abstract void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    /** Takes the frame's alpha from the parent's (0..255). */
    public void setFrame(int parentAlpha) {
        alpha = Math.max(0, Math.min(255, parentAlpha)) / 255f;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Runs the task on the main thread. */
    public void postTask(Runnable task) {
        MAIN.post(task);
    }

    public boolean isLoaded() {
        return layerContext != null && layerContext.isLoaded();
    }
}
