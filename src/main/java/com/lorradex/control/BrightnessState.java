package com.lorradex.control;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/** The brightness the ad works from (0 to 1) and the adjustment it keeps; -2 where none is stored yet. */
public final class BrightnessState {
    private static final BrightnessState INSTANCE = new BrightnessState();

    private volatile double brightness = -2;
    private volatile double adjustment = -2;

    private BrightnessState() {
    }

    public static BrightnessState getInstance() {
        return INSTANCE;
    }

    public double getBrightness() {
        return brightness;
    }

    public void setBrightness(double brightness) {
        this.brightness = brightness;
    }

    public double getAdjustment() {
        return adjustment;
    }

    /** On where the brightness settings say "enable": true. */
    public boolean isEnabled() {
        JSONObject config = AppContext.getInstance().getBrightnessConfig();
        return config != null && config.optBoolean("enable", false);
    }
}
