/*
 * Connects the velrilio custom-adapter framework to the TTAdSdk with mediation turned on.
 * initializeADN checks the appId, builds a TTAdConfig and reports the result through
 * callInitSuccess or callInitFail. The config carries the age group, the personalization data
 * string and a custom controller that answers privacy questions. That controller reads the
 * controller field and WindMillAd's personalization flag each time one of its methods runs. The
 * built config is kept in ttAdConfig so that notifyPrivacyStatusChange can later push a new
 * personalization value. Static helpers turn lose reasons, source codes, request ids and best-eCPM
 * results into the strings and maps this adapter uses.
 */
package com.velrilio.elnoto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterProxy extends WMCustomAdapterProxy {
    private static final String TAG = "elnoto.AdapterProxy";

    /**
     * Stays null until initializeADN reaches build(), so notifyPrivacyStatusChange does nothing if
     * called before init or after an init that failed earlier.
     */
    private TTAdConfig ttAdConfig;
    /**
     * Assigned only when the shared WMAdConfig has a custom controller; while it is null, every
     * controller override below falls back to the TTCustomController default through super.
     */
    private WMCustomController controller;

    @Override
    public void initializeADN(Context context, Map<String, Object> adapterConfiguration) {
        try {

            // A missing key gives null and is caught by the empty check below; a value that is not
            // a String, or a null map, throws and is handled by the outer catch as an init
            // failure.
            String apiKey = (String) adapterConfiguration.get("appId");
            LogFactory.getDebugger().d(TAG, () -> "initializeADN Start ");
            // A null or empty appId fails init at once, before the SDK is touched, with
            // ERROR_ADN_INIT and an extra suffix on its message.
            if (TextUtils.isEmpty(apiKey)) {
                TBError tbError = TBError.ERROR_ADN_INIT.copy();
                tbError.setMessage(tbError.getMessage() + "; \u6e20\u9053AppId\u4e3a\u7a7a");
                callInitFail(tbError.getErrorCode(), tbError.getMessage());
                return;
            }
            String appName;
            // Any failure while reading the label falls back to "unknown" rather than failing
            // init; this includes a label that is a non-String CharSequence, which makes the cast
            // throw.
            try {
                PackageManager packageManager = context.getPackageManager();
                String appPackageName = context.getPackageName();
                ApplicationInfo mApplicationInfo = packageManager.getApplicationInfo(appPackageName, 0);
                appName = (String) packageManager.getApplicationLabel(mApplicationInfo);
            } catch (Throwable throwable) {
                appName = "unknown";
            }

            // personal_ads_type: 1 开启个性化推荐, 0 关闭
            String data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
            LogFactory.getDebugger().d(TAG, () -> "setSupportPersonalized: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            // The default data string carries value "0"; it is switched to "1" only when
            // personalized advertising is on, for example on →
            // [{"name":"personal_ads_type","value":"1"}].
            if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                data = "[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]";
            }

            WMAdConfig wmAdConfig = WindMillAd.sharedAds().getAdConfig();
            if (wmAdConfig != null && wmAdConfig.getCustomController() != null) {
                controller = wmAdConfig.getCustomController();
            }

            final TTAdConfig.Builder builder = new TTAdConfig.Builder();
            final int userAge = WindMillAd.sharedAds().getUserAge();
            final boolean adult = WindMillAd.sharedAds().isAdult();
            final boolean supportMultiProcess = WindMillAd.sharedAds().isSupportMultiProcess();
            LogFactory.getDebugger().d(TAG, () -> "adult: " + adult + "; userAge: " + userAge + "; supportMultiProcess: " + supportMultiProcess);

            // The adult flag wins over the age: adult true with userAge 10 still gives group 0.
            // Otherwise 18 or more gives 0, 15 to 17 gives 1, and anything lower, including 0 or a
            // negative age, gives 2. For example, adult false with userAge 16 gives group 1.
            if (adult) {
                // >= 18
                builder.setAgeGroup(0);
            } else if (userAge >= 18) {
                builder.setAgeGroup(0);
            } else if (userAge >= 15) {
                builder.setAgeGroup(1);
            } else {
                builder.setAgeGroup(2);
            }

            // 标题栏主题
            builder.titleBarTheme(1)
                    // 个性化推荐设置
                    .data(data)
                    // 允许展示通知
                    .allowShowNotify(true)
                    // 允许直接下载的网络类型
                    .directDownloadNetworkType(4, 6, 5, 3, 2, 1);

            // appId, appName and supportMultiProcess come from the values checked and read above,
            // so the builder only receives an appId that is not empty.
            builder.appId(apiKey)
                    .appName(appName)
                    .supportMultiProcess(supportMultiProcess)
                    .customController(new TTCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            boolean personalizedOn = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "isCanUseLocation setSupportPersonalized: " + personalizedOn);
                            // With personalization off, location is refused whatever the
                            // controller says; with it on, the controller decides, and without a
                            // controller the default applies.
                            if (!personalizedOn) {
                                return false;
                            }
                            if (controller != null) {
                                return controller.isCanUseLocation();
                            }
                            return super.isCanUseLocation();
                        }

                        @Override
                        public LocationProvider getTTLocation() {
                            boolean personalizedOn = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "getTTLocation setSupportPersonalized: " + personalizedOn);
                            // With personalization off, or when the controller has no location,
                            // the default provider is returned; otherwise a TTLocation is built
                            // from the controller's latitude and longitude.
                            if (!personalizedOn) {
                                return super.getTTLocation();
                            }
                            if (controller != null && controller.getLocation() != null) {
                                return new TTLocation(controller.getLocation().getLatitude(), controller.getLocation().getLongitude());
                            }
                            return super.getTTLocation();
                        }

                        @Override
                        public boolean alist() {
                            boolean personalizedOn = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "isCanUseAppList setSupportPersonalized: " + personalizedOn);
                            // Uses the same personalization gate as location, then defers to the
                            // controller's isCanUseAppList.
                            if (!personalizedOn) {
                                return false;
                            }
                            if (controller != null) {
                                return controller.isCanUseAppList();
                            }
                            return super.alist();
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            // Phone state and Wi-Fi state are refused every time, with no check of
                            // the controller or personalization.
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            // This override and the next four only defer to the controller when
                            // there is one; none of them looks at the personalization flag.
                            if (controller != null) {
                                return controller.isCanUseWriteExternal();
                            }
                            return super.isCanUseWriteExternal();
                        }

                        @Override
                        public String getDevOaid() {
                            if (controller != null) {
                                return controller.getDevOaid();
                            }
                            return super.getDevOaid();
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            if (controller != null) {
                                return controller.isCanUseAndroidId();
                            }
                            return super.isCanUseAndroidId();
                        }

                        @Override
                        public String getAndroidId() {
                            if (controller != null) {
                                return controller.getAndroidId();
                            }
                            return super.getAndroidId();
                        }

                        @Override
                        public boolean isCanUsePermissionRecordAudio() {
                            if (controller != null) {
                                return controller.isCanUsePermissionRecordAudio();
                            }
                            return super.isCanUsePermissionRecordAudio();
                        }

                        @Override
                        public Map<String, Object> userPrivacyConfig() {
                            // Without a controller an empty map is returned; with one,
                            // "motion_info" is 1 if the controller allows sensors and 0 if not,
                            // for example isCanUseSensor false → {motion_info=0}.
                            Map<String, Object> extra = new HashMap<>();
                            if (controller != null) {
                                boolean isCanUseSensor = controller.isCanUseSensor();
                                LogFactory.getDebugger().d(TAG, () -> "getSensorStatus: " + isCanUseSensor);
                                extra.put("motion_info", isCanUseSensor ? 1 : 0);
                            }
                            return extra;
                        }

                        @Override
                        public IMediationPrivacyConfig getMediationPrivacyConfig() {
                            return new MediationPrivacyConfig() {

                                @Override
                                public boolean isLimitPersonalAds() {
                                    // Personal ads are limited exactly when personalized
                                    // advertising is off, the inverse of the flag used for
                                    // personal_ads_type.
                                    return !WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                                }

                                @Override
                                public boolean isCanUseOaid() {
                                    if (controller != null) {
                                        return controller.isCanUseOaid();
                                    }
                                    return super.isCanUseOaid();
                                }

                                @Override
                                public boolean isProgrammaticRecommend() {
                                    // The shared setting replaces the default only once it has
                                    // been set explicitly; until then the MediationPrivacyConfig
                                    // default is used.
                                    if (WindMillAd.sharedAds().isProgrammaticRecommendSet()) {
                                        boolean programmaticRecommendOn = WindMillAd.sharedAds().isProgrammaticRecommendOn();
                                        LogFactory.getDebugger().d(TAG, () -> "isProgrammaticRecommend: " + programmaticRecommendOn);
                                        return programmaticRecommendOn;
                                    }
                                    return super.isProgrammaticRecommend();
                                }
                            };
                        }
                    });

            // 启用聚合
            try {
                // Wrapped in its own try so that a failure to turn on mediation is logged and init
                // goes on without it.
                builder.useMediation(true);
                LogFactory.getDebugger().d(TAG, () -> "useMediation: true");
            } catch (Throwable throwable) {
                LogFactory.getDebugger().e(TAG, () -> "useMediation error: " + throwable.getMessage());
                if (LogFactory.getLogger().isDebug()) {
                    throwable.printStackTrace();
                }
            }


            // The hook is given the builder before build(), so any changes it makes to the builder
            // end up in ttAdConfig.
            callInitBefore(builder);

            ttAdConfig = builder.build();

            // SDK 已就绪时直接回调成功
            if (TTAdSdk.isSdkReady()) {
                callInitSuccess();
            } else {
                // init is called with the new config before start, and the result of start is
                // reported through the callback's success or fail.
                TTAdSdk.init(context, ttAdConfig);

                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        LogFactory.getLogger().i(TAG, () -> "success");
                        callInitSuccess();
                    }

                    @Override
                    public void fail(int errorCode, String msg) {
                        LogFactory.getLogger().i(TAG, () -> "fail: " + errorCode + ":" + msg);
                        TBError tbError = TBError.ERROR_ADN_INIT.copy();
                        StringBuilder builder1 = new StringBuilder(tbError.getMessage());
                        // The SDK's error code and message are appended to the ERROR_ADN_INIT
                        // message, so the caller sees both the adapter error and the channel's own
                        // code.
                        builder1.append(String.format("; \u6e20\u9053\u521d\u59cb\u5316\u62a5\u9519: %d; %s", errorCode, msg));
                        tbError.setMessage(builder1.toString());
                        callInitFail(tbError.getErrorCode(), tbError.getMessage());
                    }
                });
            }
        } catch (Throwable throwable) {
            // Any throwable from the steps above, such as a bad config map, ends as an init
            // failure, with the exception message stored as the internal message.
            if (LogFactory.getLogger().isDebug()) {
                throwable.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_INIT.copy();
            tbError.setMessage(tbError.getMessage() + "; \u6e20\u9053\u521d\u59cb\u5316\u5d29\u6e83\u5f02\u5e38");
            tbError.setInternalMsg(throwable.getMessage());
            callInitFail(tbError.getErrorCode(), tbError.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        // Read from the SDK's ad manager at call time.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public int getAdapterSdkVersion() {
        return 50000;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        // Errors while updating are only logged, so a privacy change never throws to the caller.
        try {
            // personal_ads_type: 1 开启个性化推荐, 0 关闭
            if (ttAdConfig != null) {
                String data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
                LogFactory.getDebugger().d(TAG, () -> "notifyPrivacyStatusChange setSupportPersonalized: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
                if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                    data = "[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]";
                }
                // Changes the stored config's data string and pushes the whole config again, so
                // the SDK gets the same personal_ads_type format that was used at init.
                ttAdConfig.setData(data);
                TTAdSdk.updateAdConfig(ttAdConfig);
            }
        } catch (Exception e) {
            LogFactory.getLogger().e(TAG, () -> "notifyPrivacyStatusChange error: " + e.getMessage());
        }
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    /**
     * Returns the digits after "reason:" and any number of spaces, for example "lost reason:  7 x"
     * → "7". A null or empty message, no match, or an exception gives "". Only spaces are skipped,
     * so a tab after the colon means no match.
     */
    protected static String getReason(String message) {
        String reason = "";
        try {
            if (!TextUtils.isEmpty(message)) {
                Pattern pattern = Pattern.compile("reason:[\\ ]*(\\d+)");
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    reason = matcher.group(1);
                }
            }
        } catch (Exception e) {
            if(LogFactory.getLogger().isDebug()) e.printStackTrace();
        }
        return reason;
    }

    protected static String getTTReason(WMBidResult.LoseReason reason) {

        // A null reason gives null; so does any enum value not listed in the switch, through the
        // default branch.
        if (reason == null) return null;

        String reasonStr = null;
        switch (reason) {
            case OTHER:
                reasonStr = "1";
                break;
            case TIMEOUT:
                reasonStr = "2";
                break;
            case BID_FAIL:
                reasonStr = "102";
                break;
            case LOW_FLOOR_PRICE:
                reasonStr = "100";
                break;
            case CACHE_EXPIRED:
                reasonStr = "201";
                break;
            default:
                break;
        }
        return reasonStr;
    }

    /**
     * Turns a numeric source code into a channel string; a code not listed gives null.
     */
    protected static String getTTChannel(int adSrc) {
        String channelStr = null;
        switch (adSrc) {
            case 16:
                channelStr = "ylh";
                break;
            case 19:
                channelStr = "kuai";
                break;
            case 21:
                channelStr = "bqt";
                break;
            case 12:
                channelStr = "tapjoy";
                break;
            case 7:
                channelStr = "is";
                break;
            case 11:
                channelStr = "admob";
                break;
            case 5:
                channelStr = "applovin";
                break;
            case 15:
                channelStr = "fan";
                break;
            default:
                break;
        }
        return channelStr;
    }

    /**
     * Returns a new map holding only "request_id" when the info map has a non-null value for it; a
     * null map, a missing key or a null value gives null.
     */
    protected static Map<String, Object> getRequestId(Map<String, Object> info) {
        if (info != null) {
            try {
                Object requestId = info.get("request_id");
                if (requestId != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("request_id", requestId);
                    return extra;
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * Builds a new two-entry map on each call with the versions reported by GroHelper.
     */
    public static Map<String, Object> getExtraOption() {

        Map<String, Object> extra = new HashMap<>();
        extra.put("extra_sdk_version", GroHelper.getSdkVersion());
        extra.put("extra_plugin_version", GroHelper.getPluginVersion());
        return extra;
    }

    /**
     * Starts from "-1", which is returned for a null object, a type not in the list below, a null
     * best-eCPM result, or any throwable while reading it. Types are checked in the order shown,
     * and the first match decides which mediation manager is asked.
     */
    public static String getBestEcpm(Object object) {
        String ecpm = "-1";
        if (object == null) {
            return ecpm;
        }
        MediationAdEcpmInfo data = null;
        try {
            if (object instanceof TTRewardVideoAd) {
                data = ((TTRewardVideoAd) object).getMediationManager().getBestEcpm();
            } else if (object instanceof TTFullScreenVideoAd) {
                data = ((TTFullScreenVideoAd) object).getMediationManager().getBestEcpm();
            } else if (object instanceof CSJSplashAd) {
                data = ((CSJSplashAd) object).getMediationManager().getBestEcpm();
            } else if (object instanceof TTNativeExpressAd) {
                data = ((TTNativeExpressAd) object).getMediationManager().getBestEcpm();
            } else if (object instanceof TTFeedAd) {
                data = ((TTFeedAd) object).getMediationManager().getBestEcpm();
            }
            if (data != null) {
                ecpm = data.getEcpm();
            }
        } catch (Throwable throwable) {
            LogFactory.getLogger().e(TAG, () -> "getBestEcpm exception: " + throwable);
        }
        return ecpm;
    }

}
