package com.lorradex.material;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** What an ad network's ad shows (title, texts, urls, app facts), read from the ad's material JSON; "extra" holds the network's own fields. */
public class AdMaterialInfo {
    private final String adnName;
    private final JSONObject json;

    public AdMaterialInfo(String adnName, JSONObject json) {
        this.adnName = adnName;
        this.json = json == null ? new JSONObject() : json;
    }

    public String getAdnName() { return adnName; }
    public String getTitle() { return json.optString("title", null); }
    public String getDescription() { return json.optString("description", null); }
    public String getIconUrl() { return json.optString("icon_url", null); }
    public String getImageUrl() { return json.optString("image_url", null); }
    public String getVideoUrl() { return json.optString("video_url", null); }
    public String getAppName() { return json.optString("app_name", null); }
    public String getPackageName() { return json.optString("package_name", null); }
    public String getButtonText() { return json.optString("button_text", null); }
    public String getEcpm() { return json.optString("ecpm", null); }
    public String getVideoDuration() { return json.optString("video_duration", null); }
    public String getAuthorName() { return json.optString("author_name", null); }
    public String getPermissions() { return json.optString("permissions", null); }
    public String getPrivacyUrl() { return json.optString("privacy_url", null); }
    public String getVersionName() { return json.optString("version_name", null); }
    public String getDownloadUrl() { return json.optString("download_url", null); }

    public List<String> getImageList() {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("image_list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public Map<String, Object> getExtraMap() {
        Map<String, Object> map = new HashMap<>();
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, extra.opt(key));
            }
        }
        return map;
    }
}
