package com.lorradex.touch;

import com.lorradex.interact.InteractViewContainer;

/** A tap anywhere in the interaction container completes its gesture. */
public class TapTouchHandler extends TapListener {
    public TapTouchHandler(InteractViewContainer container) {
        super(container, 0, container);
    }
}
