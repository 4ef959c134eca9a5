/*
 * Holds a per-material playable reward type parsed from JSON and written back under the same key.
 * Static helpers reach it through MaterialMeta to work out the effective reward type. A separate
 * helper reports whether the material's ad size is landscape.
 */
package com.lorradex.autotest;

import android.text.TextUtils;

import com.lorradex.cp.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.zsl.AdSize;

import org.json.JSONException;
import org.json.JSONObject;

@Keep(value = {0x00000000, 0x00000001, 0x00000220, 0x000000E1})
public class PlayableRewardConfig {
    private static final String KEY_REWARD_TYPE = "playable_reward_type";

    public int playableRewardType = 0;

    // A null object leaves the type at 0, and any integer is accepted here; range filtering
    // happens in getPlayableRewardType.
    public PlayableRewardConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        playableRewardType = jsonObject.optInt(KEY_REWARD_TYPE, 0);
    }

    public void writeToJson(JSONObject jsonObject) {
        try {
            jsonObject.put(KEY_REWARD_TYPE, playableRewardType);
        } catch (JSONException ignored) {
        }
    }

    private static PlayableRewardConfig getConfig(MaterialMeta material) {
        if (material == null) {
            return null;
        }
        return material.getPlayableRewardConfig();
    }

    /**
     * 返回物料自带的 playable 激励类型。
     *
     * 配置值只接受 0 或 1，其他或未配置时返回 0。
     */
    public static int getPlayableRewardType(MaterialMeta material) {
        PlayableRewardConfig config = getConfig(material);
        if (config == null) {
            return 0;
        }

        int rewardType = config.playableRewardType;
        // When there is no session id and MaterialUtils.check fails, the result is forced to 1.
        // For example, a configured 0 becomes 1 in that case.
        if (rewardType == 0 || rewardType == 1) {
            if (TextUtils.isEmpty(AppContext.getInstance().getSessionId()) &&(!MaterialUtils.check(material))){
                return 1;
            }
            return rewardType;
        }

        return 0;
    }

    // Returns 1 or 0, not a boolean. "1280x720" gives 1, while "720x1280" or equal sides give 0.
    public static int isLandscape(MaterialMeta m) {
        String resolution = null;
        AdSize size = AdTools.getAdSize(m);
        if (size != null) {
            resolution = size.getResolution();
        }
        try {
            if (TextUtils.isEmpty(resolution)) {
                return 0;
            }
            // The split is case-sensitive, so "1280X720" yields one part and returns 0.
            // Non-numeric parts throw an exception that is caught, which also gives 0.
            String[] split = resolution.split("x");
            if (split.length < 2) {
                return 0;
            }
            int width = Integer.parseInt(split[0]);
            int height = Integer.parseInt(split[1]);
            if (width > height) {
                return 1;
            }
        } catch (Exception ignored) {

        }
        return 0;
    }
}
