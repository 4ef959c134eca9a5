package com.lorradex.widget;

import com.lorradex.autotest.AdUnit;
import com.lorradex.runtime.AdRuntime;

/** The layer over a splash ad; it follows the splash's playback as the video layer does. */
public class SplashOverlay extends VideoOverlay {
    public SplashOverlay(AdUnit model, AdRuntime runtime) {
        super(model, runtime);
    }
}
