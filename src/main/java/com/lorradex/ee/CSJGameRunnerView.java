package com.lorradex.ee;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorradex.animation.GuideTipData;

import org.json.JSONObject;

/**
 * The runner overlay of a sprite view: one picture (a bitmap, or a guide-tip animation's mark)
 * centred at cx, cy with size cw, ch in px, moved by update and faded by its progress.
 */
public class CSJGameRunnerView extends FrameLayout {
    public final ImageView runner;
    public GuideTipData animation;

    public CSJGameRunnerView(Context context) {
        super(context);
        runner = new ImageView(context);
        runner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(runner, new LayoutParams(0, 0));
    }

    public void showBitmap(Bitmap bitmap, double cx, double cy, double cw, double ch) {
        animation = null;
        runner.setImageBitmap(bitmap);
        place(cx, cy, cw, ch);
    }

    public void showAnimation(GuideTipData data, JSONObject param, double cx, double cy, double cw, double ch) {
        animation = data;
        runner.setImageDrawable(null);
        runner.setBackgroundColor(0x66FFFFFF);
        place(cx, cy, cw, ch);
    }

    /** Moves the runner to cx, cy; p (0..1) is how far it has run, and it fades as it nears 1. */
    public void update(double cx, double cy, double p) {
        LayoutParams lp = (LayoutParams) runner.getLayoutParams();
        place(cx, cy, lp.width, lp.height);
        runner.setAlpha((float) Math.max(0, Math.min(1, 1 - p)));
    }

    public void clear() {
        animation = null;
        runner.setImageDrawable(null);
        runner.setBackground(null);
        runner.setVisibility(GONE);
    }

    private void place(double cx, double cy, double cw, double ch) {
        LayoutParams lp = new LayoutParams((int) cw, (int) ch);
        lp.leftMargin = (int) (cx - cw / 2);
        lp.topMargin = (int) (cy - ch / 2);
        runner.setLayoutParams(lp);
        runner.setVisibility(VISIBLE);
    }
}
