/*
 * Builds a full-screen ClickSlideUpView2 as the holder's slide view, labels its button with the
 * configured guide text, and forwards start and stop calls to that view.
 */
package com.lorradex.interact;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorradex.config.WidgetConfig;
import com.lorradex.osr.DynamicBaseWidget;
import com.lorradex.meta.ClassMeta;
import com.lorradex.view.ClickSlideUpView;
import com.lorradex.view.ClickSlideUpView2;

@ClassMeta(values = {0, 1, 1291, 18})
public class ClickSlideUp2Holder extends SlideUpHolder<ClickSlideUpView> {

    public ClickSlideUp2Holder(Context context, DynamicBaseWidget widget, WidgetConfig config) {
        super(context, widget, config);
        // The base constructor has already run and, through the empty createSlideView override
        // below, built nothing, so the slide view exists only after this call returns.
        setupClickSlideUp2(config);
    }

    private void setupClickSlideUp2(WidgetConfig config) {
        slideView = new ClickSlideUpView2(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        slideView.setLayoutParams(params);
        if (slideView instanceof ClickSlideUpView2) {
            ((ClickSlideUpView2) slideView).setButtonText(this.config.getGuideText());
        }

    }

    // Overrides the base builder with nothing, so the base constructor that calls it creates no
    // SlideUpView of its own.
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
