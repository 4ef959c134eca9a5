package com.lorradex.touch;

import android.view.ViewGroup;

import com.lorradex.interact.InteractViewContainer;

/** The repeated slide-up guide: an upward slide longer than the threshold (in dp) completes it, and so does a tap. */
public class RepeatSlideListener extends SwipeListener {
    public final ViewGroup rootView;

    public RepeatSlideListener(InteractViewContainer container, int threshold, ViewGroup rootView) {
        super(container, threshold, true);
        this.rootView = rootView;
    }
}
