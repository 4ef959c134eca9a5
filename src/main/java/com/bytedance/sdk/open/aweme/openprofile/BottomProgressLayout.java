/*
 * Thin video progress bar overlay. attachTo inflates the layout and binds the bar. setProgress
 * records the duration, and postProgress queues an update that converts the position to the bar's
 * scale. setSecondaryProgress and setProgressColor act at once, and onDestroy clears both progress
 * values.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class BottomProgressLayout extends VideoOverlayView {

    private ProgressBar progressBar;

    /**
     * Duration from the last setProgress call, used as the denominator when a position is
     * converted.
     */
    private int maxProgress;

    private void updateProgress(int progress) {
        progressBar.setProgress(ProgressUtils.getPercent(progress, maxProgress));
    }

    public void setProgress(int progress, int duration) {
        if (progressBar != null) {
            // Stored before posting so the queued update divides by this duration.
            maxProgress = duration;
            postProgress(progress);
        }
    }

    @Override
    public void attachTo(Context context, ViewGroup parent) {
        super.attachTo(context, parent);
        View view = this.view;
        if (view == null) {
            return;
        }
        // Bound only after super.attachTo has inflated the view; stays null when there was no
        // view, which the null checks in the setters cover.
        progressBar = (ProgressBar) view.findViewById(DynamicR.getResId("microapp_m_video_bottom_progressbar", "id"));
    }

    @Override
    protected int getLayoutResId() {
        return DynamicR.getResId("microapp_m_plugin_bottom_progress", "layout");
    }

    public void postProgress(int progress) {
        if (progressBar != null) {
            // Posted to the bar's queue, so the conversion and redraw run on that view's thread
            // after this call returns.
            progressBar.post(() -> updateProgress(progress));
        }
    }

    @Override
    protected int getViewId() {
        return DynamicR.getResId("microapp_m_video_bottom_progressbar", "id");
    }


    public void setProgressColor(int color) {
        // The progress drawable is cast to LayerDrawable; only its progress layer is tinted, and
        // SRC mode replaces that layer's pixels with the color.
        LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        final Drawable Drawable = progressDrawable
                .findDrawableByLayerId(android.R.id.progress);
        if (Drawable != null) {
            Drawable.setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }

    public void setSecondaryProgress(int progress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(progress);
        }
    }

    @Override
    public void onDestroy() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
    }
}
