/*
 * Builds a bottom-anchored ClickSlideUpView that wraps its content height and sits the configured
 * margin above the bottom. It carries the guide text as slide text and a separate button text, and
 * start and stop calls go straight to that view.
 */
package com.lorradex.interact;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorradex.config.WidgetConfig;
import com.lorradex.util.DensityUtil;
import com.lorradex.osr.DynamicBaseWidget;
import com.lorradex.meta.ClassMeta;
import com.lorradex.view.ClickSlideUpView;

@ClassMeta(values = {0, 1, 1291, 5})
public class ClickSlideUpHolder extends SlideUpHolder<ClickSlideUpView> {
    public ClickSlideUpHolder(Context context, DynamicBaseWidget widget, WidgetConfig config) {
        super(context, widget, config);
        setupClickSlideUp(config);
    }

    private void setupClickSlideUp(WidgetConfig config) {
        slideView = new ClickSlideUpView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The configured margin is in dp and DensityUtil.dpToPx turns it into pixels for the
        // current screen.
        params.bottomMargin = DensityUtil.dpToPx(context, config.getBottomMargin());

        slideView.setLayoutParams(params);
        slideView.setSlideText(this.config.getGuideText());
        if (slideView instanceof ClickSlideUpView) {
            ((ClickSlideUpView) slideView).setButtonText(this.config.getButtonText());
        }

    }

    // Left empty so the base constructor, which calls this, builds no view and setupClickSlideUp
    // supplies it instead.
    @Override
    public void createSlideView() {
    }

    @Override
    public void startSlide() {
        slideView.startSlide();
    }

    @Override
    public void stopSlide() {
        slideView.stopSlide();
    }


}
