package com.lorradex.gct;

import org.json.JSONObject;

/** The splash click bar's settings as the ad's material sends them: size, margins, hiding, and the button's interaction settings. */
public class MaterialMeta {
    public final JSONObject json;

    public MaterialMeta(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public int getBarWidth() {
        return json.optInt("width");
    }

    public int getBarHeight() {
        return json.optInt("height");
    }

    public int getShownBottomMargin() {
        return json.optInt("show_bottom_margin");
    }

    public int getHiddenBottomMargin() {
        return json.optInt("hide_bottom_margin");
    }

    /** 0 keeps the bar, 1 lets the hidden flag remove it. */
    public int getHideMode() {
        return json.optInt("hide_mode");
    }

    public String getLabel() {
        return json.optString("label", null);
    }

    public int getLayoutStyle() {
        return json.optInt("style");
    }

    public boolean isHidden() {
        return json.optBoolean("hidden");
    }

    public int getShakeValue() {
        return json.optInt("shake_value");
    }

    public int getDeepShakeValue() {
        return json.optInt("deep_shake_value");
    }

    public int getWriggleValue() {
        return json.optInt("wriggle_value");
    }

    public JSONObject getTwistConfig() {
        return json.optJSONObject("twist_config");
    }

    public JSONObject getShakeInteractConf() {
        return json.optJSONObject("shake_interact_conf");
    }

    public JSONObject getTwistInteractConf() {
        return json.optJSONObject("twist_interact_conf");
    }

    public int getCalculationTwistMethod() {
        return json.optInt("calculation_twist_method");
    }

    public int getCalculationMethod() {
        return json.optInt("calculation_method");
    }

    /** The button's own settings (text, colours), or null. */
    public JSONObject getButtonConfig() {
        return json.optJSONObject("button");
    }
}
