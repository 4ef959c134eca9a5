package com.lorradex.touch;

import android.view.MotionEvent;
import android.view.View;

import com.lorradex.interact.InteractViewContainer;

/**
 * The touch side of a shake widget (the shake itself comes from the sensors): with verticalSlide
 * an upward slide completes it, else a tap.
 */
public class ShakeTouchHandler implements View.OnTouchListener {
    public final View.OnTouchListener delegate;

    public ShakeTouchHandler(InteractViewContainer container, boolean verticalSlide) {
        delegate = verticalSlide ? new SlideListener(container) : new TapListener(container, 0, container);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return delegate.onTouch(view, event);
    }
}
