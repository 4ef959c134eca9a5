package com.lorradex.touch;

import android.view.ViewGroup;

import com.lorradex.interact.InteractViewContainer;

/** Where the device can't take the widget's own gesture: a tap within the root view completes it. */
public class FallbackTouchHandler extends TapListener {
    public FallbackTouchHandler(InteractViewContainer container, int slop, ViewGroup rootView) {
        super(container, slop, rootView);
    }
}
