/*
 * Supplies the list of target app configurations that AppTarget uses to decide which installed app
 * receives a request. getInstance builds one shared registry on first use. It asks
 * OpenSettingsManager for the "open_douyin_config" value mapped onto this class, and falls back to
 * three built-in entries when that yields nothing usable. findAppConfig then looks entries up by
 * supportName. fillAbilities makes sure each built-in entry has abilities 1 to 5 with a remote
 * activity name.
 */
package com.bytedance.sdk.open.tiktok;

import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.settings.OpenSettingsManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppConfigRegistry {

    private static AppConfigRegistry instance;


    public AppConfigRegistry() {

    }


    private static AppInfo createDouyinConfig() {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = "抖音";
        appInfo.enabled = 1;
        appInfo.supportName = "douyin";
        appInfo.autoPriority = 1;
        appInfo.packageName = "com.ss.android.ugc.aweme";
        // 已经填充了所有能力，按需编辑
        fillAbilities(appInfo);
        return appInfo;
    }

    private static AppInfo createHotsoonConfig() {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = "抖火";
        appInfo.enabled = 1;
        appInfo.supportName = "dyhts";
        appInfo.autoPriority = 3;
        appInfo.packageName = "com.ss.android.ugc.live";
        // 已经填充了所有能力，按需编辑
        fillAbilities(appInfo);
        // fillAbilities must run first, otherwise findAbility(1) returns null and this assignment
        // throws a NullPointerException.
        appInfo.findAbility(1).enabled = 0;
        return appInfo;
    }

    private static AppInfo createLiteConfig() {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = "抖极";
        appInfo.enabled = 1;
        appInfo.supportName = "douyinLite";
        appInfo.autoPriority = 2;
        appInfo.packageName = "com.ss.android.ugc.aweme.lite";
        // 已经填充了所有能力，按需编辑
        fillAbilities(appInfo);
        // Raises ability 1's minimum API from the default 1 to 10, which AppTarget.isApiSupported
        // compares against the installed app; this also relies on fillAbilities having created the
        // entry.
        appInfo.findAbility(1).minRequiredApi = 10;
        return appInfo;
    }


    /**
     * Linear scan of the shared registry that returns the first entry whose supportName equals the
     * argument, or null when none match; TextUtils.equals also treats two nulls as equal.
     */
    public static AppInfo findAppConfig(String supportName) {
        AppConfigRegistry registry =getInstance();
        for (AppInfo appInfo : registry.appConfigs) {
            if(TextUtils.equals(appInfo.supportName, supportName)) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * 填充五种Ability，remoteActivity为null时使用默认activity名称
     * 
     * @param appInfo AppInfo对象
     */
    public static void fillAbilities(AppInfo appInfo) {
        // Existing ability entries are reused, so values set earlier are kept and only missing
        // abilities are appended; only a null remoteActivity is filled in, while an empty string
        // is left for getTargetActivity to fall back on.
        for(int ability = 1; ability <= 5; ++ability) {
            AppInfo.AbilityConfig config = appInfo.findAbility(ability);
            if (config == null) {
                config = new AppInfo.AbilityConfig();
                config.ability = ability;
                appInfo.abilityList.add(config);
            }

            if (config.remoteActivity == null) {
                config.remoteActivity = AppTarget.buildActivityName(ability);
            }
        }
    }

    /**
     * Filled from the JSON key open_app_config_list when the registry comes from settings; a
     * registry built with the constructor starts with an empty list.
     */
    @SerializedName("open_app_config_list")
    public ArrayList<AppInfo> appConfigs = new ArrayList<>();

    public static AppConfigRegistry getInstance() {
        if (instance == null) {
            synchronized (AppConfigRegistry.class) {
                if (instance == null) {
                    // A null result, or a list that is null or empty, falls back to the three
                    // built-in entries. A non-empty remote list is used exactly as received,
                    // without fillAbilities.
                    AppConfigRegistry settings = OpenSettingsManager.inst().getValueSafely("open_douyin_config", AppConfigRegistry.class);
                    if(settings == null) {
                        settings = new AppConfigRegistry();
                    }
                    if(settings.appConfigs == null) {
                        settings.appConfigs = new ArrayList<>();
                    }

                    if(settings.appConfigs.size() == 0) {
                        settings.appConfigs.add(createDouyinConfig());
                        settings.appConfigs.add(createLiteConfig());
                        settings.appConfigs.add(createHotsoonConfig());
                    }
                    instance = settings;
                }
            }
        }
        return instance;
    }
}
