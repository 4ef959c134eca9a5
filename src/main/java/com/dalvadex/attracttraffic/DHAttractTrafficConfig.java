/*
 * Builds a promotion config from a JSON string. Built-in defaults cover the app name, the APK file
 * name and three benefit tag/content pairs, and they stay in place wherever the JSON is empty,
 * absent or malformed. Each field accepts several alternative keys, resolved in order by
 * firstNonEmpty, which the login welfare config also reuses.
 */
package com.dalvadex.attracttraffic;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DHAttractTrafficConfig {

    public String appIconUrl;
    public String downloadUrl;
    public String packageName;
    public String appName = "闪电玩游戏中心";
    public String apkFileName = "dh_attract_traffic_game_center.apk";
    public String[] benefitTags = {"折扣充值", "免费券额", "平台福利"};
    public String[] benefitContents = {"海量游戏充值低至0.1折起", "免费送优惠券，百倍膨胀", "每日签到送平台金币，每日领优惠券"};

    /**
     * Empty input returns the defaults untouched. A parse error is swallowed by the catch, so any
     * fields assigned before the exception keep their new values while the rest keep their
     * defaults.
     */
    public static DHAttractTrafficConfig fromJson(String json) {
        DHAttractTrafficConfig config = new DHAttractTrafficConfig();
        if (TextUtils.isEmpty(json)) {
            return config;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Keys are tried left to right, so "downloadUrl" wins over "url". optString yields an
            // empty string for a missing key, which firstNonEmpty skips, so these three fields end
            // up "" rather than null when no key matches.
            config.downloadUrl = firstNonEmpty(object.optString("downloadUrl"),
                    object.optString("download_url"),
                    object.optString("apkUrl"),
                    object.optString("apk_url"),
                    object.optString("url"));
            config.packageName = firstNonEmpty(object.optString("packageName"),
                    object.optString("package_name"));
            config.appIconUrl = firstNonEmpty(object.optString("appIconUrl"),
                    object.optString("app_icon_url"),
                    object.optString("iconUrl"),
                    object.optString("icon_url"));
            String appName = firstNonEmpty(object.optString("appName"), object.optString("app_name"));
            if (!TextUtils.isEmpty(appName)) {
                config.appName = appName;
            }
            String apkFileName = object.optString("apkFileName");
            if (!TextUtils.isEmpty(apkFileName)) {
                // A name such as "center" becomes "center.apk", while "center.apk" is kept as
                // given.
                config.apkFileName = ensureApkSuffix(apkFileName);
            }
            parseBenefits(config, object);
        } catch (Throwable ignored) {
        }
        return config;
    }

    /**
     * Reads "benefits", falling back to "welfare"; a missing or empty array leaves the defaults.
     * At most three entries are used, and any entries present replace both default arrays whole,
     * so two entries give arrays of length two.
     */
    private static void parseBenefits(DHAttractTrafficConfig config, JSONObject object) {
        JSONArray array = object.optJSONArray("benefits");
        if (array == null) {
            array = object.optJSONArray("welfare");
        }
        if (array == null || array.length() == 0) {
            return;
        }

        int count = Math.min(3, array.length());
        String[] tags = new String[count];
        String[] contents = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                tags[i] = firstNonEmpty(item.optString("tag"), item.optString("title"), "");
                contents[i] = firstNonEmpty(item.optString("content"), item.optString("desc"), item.optString("text"), "");
                continue;
            }
            // Non-object entries are split at the first '|': "A|B" gives tag "A" and content "B".
            // "|B" (index 0) or text without '|' gives an empty tag and the whole text as content.
            String text = array.optString(i);
            int idx = text.indexOf('|');
            if (idx > 0) {
                tags[i] = text.substring(0, idx);
                contents[i] = text.substring(idx + 1);
            } else {
                tags[i] = "";
                contents[i] = text;
            }
        }
        config.benefitTags = tags;
        config.benefitContents = contents;
    }

    /**
     * Returns the first value that is non-empty after trimming, in its trimmed form, so "  " is
     * skipped. Never returns null: a null array or all-empty values give "".
     */
    public static String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                String trimmed = value.trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    return trimmed;
                }
            }
        }
        return "";
    }

    private static String ensureApkSuffix(String fileName) {
        return fileName.endsWith(".apk") ? fileName : fileName + ".apk";
    }
}
