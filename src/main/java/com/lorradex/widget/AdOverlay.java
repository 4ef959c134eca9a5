package com.lorradex.widget;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;
import com.lorradex.runtime.AdRuntime;

/** An effect material's layer, attached over the ad as the effects overlay shows it. */
public class AdOverlay extends EffectBase {
    public AdOverlay(AdUnit model, AdRuntime runtime, AdItem item) {
        super(model, runtime, item, "effects_tag");
    }
}
