package com.lorradex.widget;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;
import com.lorradex.runtime.AdRuntime;

/** An effect material's layer that its caller attaches. */
public class EffectView extends EffectBase {
    public EffectView(AdUnit model, AdRuntime runtime, AdItem item) {
        super(model, runtime, item, "effects_tag");
    }
}
