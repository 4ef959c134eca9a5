package com.lorradex.autotest;

import org.json.JSONObject;

/** The material of one ad as the ad server sent it: titles, images, video, app info. */
public class MaterialMeta {
    public final JSONObject json;

    public MaterialMeta(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** The request this ad answered; set by whoever loaded it. */
    public com.lorradex.request.AdRequest request;

    public com.lorradex.request.AdRequest getRequest() {
        return request;
    }

    /** The key the ad's page records are kept under: its union key. */
    public String getRecordKey() {
        return getUnionKey();
    }

    /** The ad position's key in the host's per-position settings (ConfigReader). */
    public String getConfigKey() {
        return json.optString("pos_id", null);
    }

    /** The OS version the ad's record names ("os_version"), null when none. */
    public String getOsVersion() {
        return json.optString("os_version", null);
    }

    /** The token the ad's records are kept under ("sdk_token"), or null. */
    public String getSdkToken() {
        return json.optString("sdk_token", null);
    }

    /** The ad's width to height ("aspect_ratio"), 9:16 when not said. */
    public float getAspectRatio() {
        return (float) json.optDouble("aspect_ratio", 0.5625);
    }

    /** The key that joins this ad's events. */
    public String getUnionKey() {
        return json.optString("union_key", null);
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

    /** How the cover image is laid out: 3 landscape (1.91:1), 33 square, others portrait. */
    public int getImageMode() {
        return json.optInt("image_mode", 0);
    }

    /** The app icon ("icon": url, width, height), or null. */
    public ImageSource getIcon() {
        JSONObject icon = json.optJSONObject("icon");
        return icon == null ? null : new ImageSource(icon.optString("url", null), icon.optInt("width"), icon.optInt("height"));
    }

    /** The cover image (the first of "image"), or null. */
    public ImageSource getCover() {
        org.json.JSONArray images = json.optJSONArray("image");
        JSONObject first = images == null ? null : images.optJSONObject(0);
        return first == null ? null : new ImageSource(first.optString("url", null), first.optInt("width"), first.optInt("height"));
    }

    /** The advertised app's store facts ("app"), or null for an ad without an app. */
    public AdAppInfo getAppInfo() {
        JSONObject app = json.optJSONObject("app");
        return app == null ? null : new AdAppInfo(app);
    }

    /** The advertised app's store facts. */
    public static class AdAppInfo {
        private final JSONObject json;

        AdAppInfo(JSONObject json) {
            this.json = json;
        }

        public int getCommentCount() {
            return json.optInt("comment_num", 0);
        }
    }

    /** The id of the request that served the ad ("req_id"), or null. */
    public String getReqId() {
        return json.optString("req_id", null);
    }

    /** What the ad's events carry of it: its log extra ("log_extra"), or null. */
    public String getPrimaryInfo() {
        return json.optString("log_extra", null);
    }

    /** The ad's own extra settings ("ext"), or null. */
    public JSONObject getSecondaryInfo() {
        return json.optJSONObject("ext");
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    /** The corner radius of the ad's page, in dp. */
    public float getCornerRadius() {
        return (float) json.optDouble("corner_radius", 0);
    }

    /** The share of the shorter screen side kept free around a letterboxed page. */
    public float getSafeAreaRatio() {
        return (float) json.optDouble("safe_area_ratio", 0.05);
    }

    /** Whether the ad is a video ad ("ad_type" "video"). */
    public static boolean isVideoAd(MaterialMeta meta) {
        return meta != null && "video".equals(meta.json.optString("ad_type", null));
    }
}
