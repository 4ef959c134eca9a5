package com.lorradex.widget;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;
import com.lorradex.runtime.AdRuntime;

/** One overlay material's layer over the ad. */
public class OverlayLayer extends EffectBase {
    public OverlayLayer(AdUnit model, AdRuntime runtime, AdItem item) {
        super(model, runtime, item, "overlay_tag");
    }
}
