/*
 * Keeps three process-wide integer settings, one each for splash, reward and interstitial, each
 * held in the range 0 to 3 and read as a two-bit mask. loadFromJson first resets all three to 0,
 * then fills them from the nested app_common_config.inter_predict_change_type object. saveTo and
 * loadFrom copy the same values to and from a Statement under fixed keys. The boolean accessors
 * test either bit 1 (basic) or bit 2 (extra) of a stored value. Because the state is static and
 * shared, whichever of loadFromJson or loadFrom ran last decides the result.
 */
package com.lorradex.autotest;

import com.lorradex.cp.Keep;
import com.lorradex.storage.Statement;

import org.json.JSONObject;

/**
 * 插屏预测配置
 * 保存 splash/reward/interstitial 三种类型的取值（0~3）
 */
@Keep(value = {0x00000000, 0x00000001, 0x00000220, 0x000006DE})
public class InterPredictConfig {
    private static final String KEY_APP_COMMON_CONFIG = "app_common_config";
    private static final String KEY_PREDICT_CHANGE_TYPE = "inter_predict_change_type";
    private static final String KEY_SPLASH = "splash";
    private static final String KEY_REWARD = "reward";
    private static final String KEY_INTERSTITIAL = "interstitial";

    //第 1 位
    private static final int FLAG_BASE = 1;

    //第 2 位
    private static final int FLAG_EXTRA = 1 << 1;

    // These are public, so code that assigns them directly skips clampType.
    public static int splashType = 0;
    public static int rewardType = 0;
    public static int interstitialType = 0;

    /**
     * 从后台jsonObject中加载配置
     *
     * @param jsonObject 后台返回的JSON对象
     */
    public static void loadFromJson(JSONObject jsonObject) {
        // Resetting first means a null or incomplete payload leaves all three at 0 rather than at
        // values from an earlier load.
        splashType = 0;
        rewardType = 0;
        interstitialType = 0;

        if (jsonObject == null) {
            return;
        }

        JSONObject configObj = jsonObject.optJSONObject(KEY_APP_COMMON_CONFIG);
        if (configObj == null) {
            return;
        }

        JSONObject predictObj = configObj.optJSONObject(KEY_PREDICT_CHANGE_TYPE);
        if (predictObj == null) {
            return;
        }

        // A missing key gives 0, and an out-of-range value such as 5 or -1 is also turned into 0.
        splashType = clampType(predictObj.optInt(KEY_SPLASH, 0));
        rewardType = clampType(predictObj.optInt(KEY_REWARD, 0));
        interstitialType = clampType(predictObj.optInt(KEY_INTERSTITIAL, 0));
    }

    // The storage keys differ from the JSON keys and must match the ones loadFrom reads.
    public static void saveTo(Statement cursor) {
       cursor.putInt("inter_predict_change_type_splash",splashType);
       cursor.putInt("inter_predict_change_type_reward",rewardType);
       cursor.putInt("inter_predict_change_type_interstitial",interstitialType);
    }

    public static void loadFrom(Statement cursor) {
        // Stored values are clamped again on read, so out-of-range stored data still ends up in
        // the range 0 to 3.
        splashType = clampType(cursor.getInt("inter_predict_change_type_splash",0));
        rewardType = clampType(cursor.getInt("inter_predict_change_type_reward",0));
        interstitialType = clampType(cursor.getInt("inter_predict_change_type_interstitial",0));
    }

    public static int getSplashType() {
        return splashType;
    }

    public static int getRewardType() {
        return rewardType;
    }

    public static int getInterstitialType() {
        return interstitialType;
    }

    public static boolean splashAllowsExtra() {
        return hasFlag(splashType, FLAG_EXTRA);
    }

    public static boolean rewardAllowsBasic() {
        return hasFlag(rewardType, FLAG_BASE);
    }

    public static boolean rewardAllowsExtra() {
        return hasFlag(rewardType, FLAG_EXTRA);
    }

    public static boolean interstitialAllowsBasic() {
        return hasFlag(interstitialType, FLAG_BASE);
    }

    public static boolean interstitialAllowsExtra() {
        return hasFlag(interstitialType, FLAG_EXTRA);
    }

    // For example, value 3 (binary 11) has both flags, and value 2 has only FLAG_EXTRA, so a
    // splashType of 2 or 3 allows extra.
    private static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    private static int clampType(int value) {
        return value >= 0 && value <= 3 ? value : 0;
    }
}
