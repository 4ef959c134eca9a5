package com.lorradex.config;

import android.graphics.Color;

import org.json.JSONObject;

/** How an ad's interaction widget looks and acts: its type, mask, texts and what stays after it. */
public class WidgetConfig {
    public final JSONObject json;

    public WidgetConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getInteractType() {
        return json.optString("interactType");
    }

    public int getDisplayMode() {
        return json.optInt("displayMode");
    }

    public boolean isVerticalSlide() {
        return json.optBoolean("verticalSlide");
    }

    public boolean isShowMask() {
        return json.optBoolean("showMask");
    }

    public boolean isMaskColorEnabled() {
        return json.optBoolean("maskColorEnabled");
    }

    public String getMaskColor() {
        return json.optString("maskColor");
    }

    public boolean isStayAfterComplete() {
        return json.optBoolean("stayAfterComplete");
    }

    /** In dp. */
    public int getBottomMargin() {
        return json.optInt("bottomMargin");
    }

    public String getGuideText() {
        return json.optString("guideText");
    }

    public String getButtonText() {
        return json.optString("buttonText");
    }

    /** #RRGGBB or #AARRGGBB; throws IllegalArgumentException for anything else. */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
