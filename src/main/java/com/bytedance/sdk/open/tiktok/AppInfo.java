/*
 * Data model for one target app and its per-ability settings, with Gson key names for reading it
 * from JSON. findAbility returns the first AbilityConfig whose ability number matches, or null,
 * which AppTarget treats as the ability being unavailable.
 */
package com.bytedance.sdk.open.tiktok;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppInfo {
    /**
     * 单项能力的配置
     */
    public static class AbilityConfig {
        /**
         * Only the value 1 counts as on; AppTarget.isAbilityEnabled rejects any other value.
         */
        @SerializedName("open")
        public int enabled = 1;

        /**
         * 要调用的能力（授权，分享等）
         */
        @SerializedName("ability")
        public int ability = -1;

        /**
         * 抖音端实现该能力对应的activity name
         */
        @SerializedName("remote_activity")
        public String remoteActivity;

        /**
         * 要调用的能力的名称（分享，授权等等）
         */
        @SerializedName("ability_name")
        public String abilityName;

        /**
         * 支持的最小API版本
         */
        @SerializedName("min_required_api")
        public int minRequiredApi = 1;

        /**
         * 对应打开抖音端Intent的Scheme或Uri规则
         */
        @SerializedName("schema_prefix")
        public String schemaPrefix;
    }

    public AppInfo() {
    }

    /**
     * Defaults to 0, so an entry whose JSON lacks "open" counts as disabled in
     * AppTarget.isAbilityEnabled.
     */
    @SerializedName("open")
    public int enabled;

    @SerializedName("support_name")
    public String supportName = "";


    /**
     * Lower values are tried first when AppTarget orders entries for the AUTO strategy.
     */
    @SerializedName("auto_priority")
    public int autoPriority = Integer.MAX_VALUE;



    @SerializedName("package")
    public String packageName = "";

    @SerializedName("name")
    public String appName;

    @SerializedName("ability_list")
    public ArrayList<AbilityConfig> abilityList = new ArrayList<>();

    public AbilityConfig findAbility(int ability) {
        for (AbilityConfig abilityConfig : abilityList) {
            if (abilityConfig.ability == ability) {
                return abilityConfig;
            }
        }
        return null;
    }


}
