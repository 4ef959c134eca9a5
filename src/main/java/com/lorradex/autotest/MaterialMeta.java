package com.lorradex.autotest;

import org.json.JSONObject;

/** The material of one ad as the ad server sent it: titles, images, video, app info. */
public class MaterialMeta {
    public final JSONObject json;

    public MaterialMeta(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public String getJsonString() {
        return json.toString();
    }

    /** The ad's id. */
    public String getMaterialId() {
        return json.optString("id", null);
    }

    /** The tag the ad's events are logged under (e.g. splash_ad). */
    public String getEventTag() {
        return json.optString("event_tag", null);
    }

    /** The playable reward settings the material carries. */
    public PlayableRewardConfig getPlayableRewardConfig() {
        return new PlayableRewardConfig(json);
    }

    /** The common switches the material carries ("meta_config": key to int), or null. */
    public JSONObject getConfigJson() {
        return json.optJSONObject("meta_config");
    }
}
