package com.lorradex.autotest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads how an ad is shown out of its material: its kind, slot, materials and splash info. */
public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isVideo(AdUnit model) {
        return MaterialMeta.isVideoAd(model);
    }

    /** Whether the ad is a splash ad ("ad_type" "splash"). */
    public static boolean isSplash(AdUnit model) {
        return model != null && "splash".equals(model.json.optString("ad_type", null));
    }

    /** Whether the shown material is remembered for the slot ("cacheable"). */
    public static boolean isCacheable(AdUnit model) {
        return model != null && model.json.optBoolean("cacheable", false);
    }

    /** The slot the ad shows in ("slot"), 0 when the server sent none. */
    public static int getSlot(AdUnit model) {
        return model == null ? 0 : model.json.optInt("slot", 0);
    }

    /** Whether the ad's materials were loaded ahead ("preload"). */
    public static boolean isPreload(AdUnit model) {
        return model != null && model.json.optBoolean("preload", false);
    }

    /** The material shown when nothing was loaded ahead ("default_ad"), or null. */
    public static AdItem findDefault(AdUnit model) {
        JSONObject item = model == null ? null : model.json.optJSONObject("default_ad");
        return item == null ? null : new AdItem(item);
    }

    /** The ad's materials ("ad_list"); empty, never null, when it has none. */
    public static List<AdItem> getAdList(AdUnit model) {
        return items(model == null ? null : model.json.optJSONArray("ad_list"));
    }

    /** The splash page's material ("splash_info"), or null. */
    public static AdInfo getSplashInfo(AdUnit model) {
        JSONObject info = model == null ? null : model.json.optJSONObject("splash_info");
        return info == null ? null : new AdInfo(info);
    }

    static List<AdItem> items(JSONArray array) {
        List<AdItem> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) list.add(new AdItem(item));
        }
        return list;
    }

    /** The material a splash page shows. */
    public static class AdInfo extends AdItem {
        public AdInfo(JSONObject json) {
            super(json);
        }
    }
}
