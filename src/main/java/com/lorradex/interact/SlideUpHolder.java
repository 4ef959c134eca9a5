/*
 * Default ContentHolder that places a SlideUpView, 200 dp tall, near the bottom of its parent
 * FrameLayout and forwards startSlide and stopSlide to it. The constructor stores its arguments
 * and then calls the overridable createSlideView, so subclasses that override it to do nothing
 * build their own view after super returns.
 */
package com.lorradex.interact;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.config.WidgetConfig;
import com.lorradex.util.DensityUtil;
import com.lorradex.osr.DynamicBaseWidget;
import com.lorradex.meta.ClassMeta;
import com.lorradex.view.SlideUpView;

/**
 * 上滑引导的ContentHolder，内容为SlideUpView
 */
@ClassMeta(values = {0, 1, 1291, 515})
public class SlideUpHolder<E extends SlideUpView> implements ContentHolder {
    public SlideUpView slideView;
    public int bottomOffset;
    public Context context;
    public DynamicBaseWidget widget;
    public WidgetConfig config;

    public SlideUpHolder(Context context, DynamicBaseWidget widget, WidgetConfig config) {
        this(context, widget, config, 0);
    }

    public SlideUpHolder(Context context, DynamicBaseWidget widget, WidgetConfig config, int bottomOffset) {
        // Must be assigned before createSlideView runs, since the bottom margin is computed from
        // it.
        this.bottomOffset = bottomOffset;
        this.context = context;
        this.widget = widget;
        this.config = config;

        createSlideView();
    }

    @Override
    public ViewGroup getView() {
        return getSlideView();
    }

    public void createSlideView() {
        slideView = new SlideUpView(context, config.getInteractType());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 200)
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The margin is 100 dp minus the offset: offset 0 gives 100 dp, offset 30 gives 70 dp, and
        // an offset above 100 makes it negative.
        params.bottomMargin = DensityUtil.dpToPx(context, 100-bottomOffset);
        slideView.setLayoutParams(params);

        // Any failure while setting the guide text is swallowed, so the view is still kept, just
        // without that text.
        try {

            slideView.setGuideText(config.getGuideText());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void startSlide() {
        slideView.startSlide();
    }

    @Override
    public void stopSlide() {
        slideView.stopSlide();
    }


    public E getSlideView() {
        return (E) slideView;
    }


}
