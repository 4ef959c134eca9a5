/*
 * Wraps one AppInfo with a Context to decide whether that installed app can handle a given ability
 * and API level, and which activity to launch for it. getTargets turns an invoke strategy into an
 * ordered list of targets drawn from AppConfigRegistry, skipping names that have no entry. Callers
 * then use isApiSupported, which combines the on/off flags from isAbilityEnabled, the required API
 * level, a package signature check and activity resolution through AppUtil. In the lite share
 * case, findExportedLiteActivity stores a resolved activity name that getTargetActivity returns
 * for ability 2 from then on.
 */
package com.bytedance.sdk.open.tiktok;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.utils.AppUtil;
import com.bytedance.sdk.open.aweme.utils.SignatureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppTarget {
    private final AppInfo appInfo;
    private final Context context;
    /**
     * Set only by findExportedLiteActivity; once set, getTargetActivity returns it for ability 2
     * ahead of any configured name.
     */
    private String resolvedActivity = null;

    public AppTarget(Context c, AppInfo appInfo) {
        this.appInfo = appInfo;
        this.context = c;
    }

    /**
     * 根据调用策略获取目标应用列表
     * 
     * @param c Context
     * @param strategy 调用策略，默认为AUTO
     * @return 目标应用列表
     */
    public static ArrayList<AppTarget> getTargets(Context c, CommonConstants.InvokeStrategy strategy) {
        // A null context yields an empty list; a null strategy is treated as AUTO.
        if(c == null) {
            return new ArrayList<>();
        }

        if (strategy == null) {
            strategy = CommonConstants.InvokeStrategy.AUTO;
        }

        // 使用AppConfigRegistry获取配置
        AppConfigRegistry config = AppConfigRegistry.getInstance();
        ArrayList<AppInfo> appConfigs = new ArrayList<>();

        // Fixed strategies look entries up by supportName in the listed order, and a lookup that
        // finds nothing adds null, which the loop below drops. SEARCH_ONLY and SELECT_ONLY yield a
        // target only when the remote config supplies those names, because the built-in list has
        // none.
        switch (strategy) {
            case DOUYIN_ONLY:
                // 只调用抖音正式版
                appConfigs.add(AppConfigRegistry.findAppConfig("douyin"));
                break;
                
            case LITE_ONLY:
                // 只调用抖音极速版
                appConfigs.add(AppConfigRegistry.findAppConfig("douyinLite"));
                break;
                
            case HOTSOON_ONLY:
                // 只调用抖火
                appConfigs.add(AppConfigRegistry.findAppConfig("dyhts"));
                break;
                
            case DOUYIN_AND_LITE:
                // 调用抖音 -> 极速版
                appConfigs.add(AppConfigRegistry.findAppConfig("douyin"));
                appConfigs.add(AppConfigRegistry.findAppConfig("douyinLite"));
                break;
                
            case DOUYIN_AND_HOTSOON:
                // 调用抖音 -> 抖火
                appConfigs.add(AppConfigRegistry.findAppConfig("douyin"));
                appConfigs.add(AppConfigRegistry.findAppConfig("dyhts"));
                break;
                
            case LITE_AND_HOTSOON:
                // 调用极速版 -> 抖火
                appConfigs.add(AppConfigRegistry.findAppConfig("douyinLite"));
                appConfigs.add(AppConfigRegistry.findAppConfig("dyhts"));
                break;
                
            case AUTO:
                // 按auto_priority自动调用，优先级数字越小越优先
                ArrayList<AppInfo> allConfigs = new ArrayList<>(config.appConfigs);
                Collections.sort(allConfigs, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo o1, AppInfo o2) {
                        return o1.autoPriority - o2.autoPriority;
                    }
                });
                appConfigs.addAll(allConfigs);
                break;

            case SEARCH_ONLY:
                appConfigs.add(AppConfigRegistry.findAppConfig("douyinSearch"));
                break;
                
            case SELECT_ONLY:
                appConfigs.add(AppConfigRegistry.findAppConfig("douyinSelect"));
                break;
        }

        // 根据配置生成AppTarget列表
        ArrayList<AppTarget> targets = new ArrayList<>();
        for (AppInfo appConfig : appConfigs) {
            if(appConfig != null) {
                targets.add(new AppTarget(c, appConfig));
            }
        }

        return targets;
    }



    private String getExpectedSignature() {
        return "aea615ab910015038f73c47e45d21466";
    }


    /**
     * Joins the base package with the static suffix for abilities 1 to 5; for example, 2 gives
     * com.ss.android.ugc.aweme.share.SystemShareActivity. Any other number gives an empty string.
     * The suffix fields are public and not final, so their current values are used.
     */
    public static String buildActivityName(int ability) {
        switch (ability) {
            case 1:
                return "com.ss.android.ugc.aweme" + authorizeActivity;
            case 2:
                return "com.ss.android.ugc.aweme" + systemShareActivity;
            case 3:
                return "com.ss.android.ugc.aweme" + shareToContactsActivity;
            case 4:
                return "com.ss.android.ugc.aweme" + cameraActivity;
            case 5:
                return "com.ss.android.ugc.aweme" + commonAbilityActivity;
        }
        return "";
    }

    /**
     * Returns false when the app is not installed. It tries each name in systemShareActivityNames
     * against the fixed lite package rather than appInfo.packageName, skipping names that do not
     * resolve or are not exported. The first exported match is stored in resolvedActivity.
     */
    private boolean findExportedLiteActivity() {
        if (!isInstalled()) {
            return false;
        }
        for(String activityName : systemShareActivityNames){
            Intent intent = new Intent();
            intent.setComponent(new  ComponentName("com.ss.android.ugc.aweme.lite", activityName));
            ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                if(!info.exported) {
                    continue;
                }
                resolvedActivity = activityName;
                return true;
            }
        }
        return false;
    }
    /**
     * Compares the target package's signature with the fixed expected value through
     * SignatureUtils; only the ability 1 path in isApiSupported uses it.
     */
    private boolean hasValidSignature() {
        return SignatureUtils.validateSign(context, getPackageName(), getExpectedSignature());
    }

    public String getPackageName() {
        return appInfo.packageName;
    }

    /**
     * True only when both the app entry's flag and the ability entry's flag equal 1; a missing
     * ability entry also gives false.
     */
    public boolean isAbilityEnabled(int ability) {
        if(appInfo.enabled != 1) {
            return false;
        }
        AppInfo.AbilityConfig abilityConfig = appInfo.findAbility(ability);
        if(abilityConfig == null) {
            return false;
        }

        if(abilityConfig.enabled != 1) {
            return false;
        }


        return true;
    }
    public boolean isApiSupported(int ability, int apiVersion) {
        if(!isAbilityEnabled(ability)) {
            return false;
        }
        // Takes the larger of the caller's version and the configured minimum; for example,
        // apiVersion 3 with minRequiredApi 10 is checked as 10. This cannot be null-dereferenced
        // because isAbilityEnabled already found the entry.
        int requiredApi = Math.max(apiVersion, appInfo.findAbility(ability).minRequiredApi);
        switch (ability) {
            case 1:
                // Authorization also requires the package signature to match.
                return AppUtil.isAppSupportAPI(context, getPackageName(), getTargetActivity(ability), requiredApi) && hasValidSignature();
            case 2:
                // For these three versions, the share activity is checked against its configured
                // minimum only. The version minus 10000 is checked against the ability 1 activity,
                // so 10007 requires level 7 there.
                if(apiVersion == 10003
                        || apiVersion == 10007
                        || apiVersion == 10008
                        ) {
                    boolean ret = AppUtil.isAppSupportAPI(context, getPackageName(), getTargetActivity(ability),
                            appInfo.findAbility(ability).minRequiredApi);
                    // For the lite entry at 10003, the exported-activity search decides alone
                    // while the minimum is still the default 1; otherwise both it and ret must
                    // pass. ret is computed before the search, so on a first call it uses the
                    // configured share activity name.
                    if(apiVersion == 10003
                            && TextUtils.equals(getSupportName(), "douyinLite")) {
                        // 抖极需要额外遍历LiteSystemShareActivity，别名导出activity
                        if(appInfo.findAbility(ability).minRequiredApi == 1) {
                            return findExportedLiteActivity();
                        }
                        return findExportedLiteActivity()
                                && ret;
                    }

                    return
                            AppUtil.isAppSupportAPI(context, getPackageName(), getTargetActivity(1),
                                    apiVersion - 10000)
                            && ret;
                }
                // Other share versions are checked against the combined requiredApi, the same as
                // abilities 3 to 5.
                return AppUtil.isAppSupportAPI(context, getPackageName(), getTargetActivity(ability),
                        requiredApi);
            case 3:
            case 4:
            case 5:
                return AppUtil.isAppSupportAPI(context, getPackageName(), getTargetActivity(ability),
                        requiredApi);
        }
        // Ability numbers outside 1 to 5 are reported as unsupported even when the config enables
        // them.
        return false;
    }

    public String getSupportName() {
        return appInfo.supportName;
    }

    /**
     * Resolution order is a resolved lite share activity for ability 2, then a non-empty
     * remoteActivity from the config, then the default from buildActivityName.
     */
    public String getTargetActivity(int ability) {
        if(ability == 2
                && !TextUtils.isEmpty(resolvedActivity)) {
            return resolvedActivity;
        }

        AppInfo.AbilityConfig abilityConfig = appInfo.findAbility(ability);
        if(abilityConfig != null
                && !TextUtils.isEmpty(abilityConfig.remoteActivity)) {
            return abilityConfig.remoteActivity;
        }
        return buildActivityName(ability);
    }

    public boolean isInstalled() {
        return AppUtil.isAppInstalled(context, appInfo.packageName);
    }

    public static String authorizeActivity = ".openauthorize.AwemeAuthorizedActivity";
    public static String systemShareActivity = ".share.SystemShareActivity";
    public static String shareToContactsActivity = ".openshare.ShareToContactsActivity";
    public static String commonAbilityActivity = ".openability.CommonAbilityActivity";
    public static String cameraActivity = ".opensdk.OpenCameraActivity";
    /**
     * Full candidate names, scanned in this order by findExportedLiteActivity.
     */
    private static final String[] systemShareActivityNames = { "com.ss.android.ugc.aweme.share.SystemShareActivity",
            "com.ss.android.ugc.aweme.opensdk.share.SystemShareActivity" };

}
