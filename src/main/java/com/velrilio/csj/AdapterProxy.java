/*
 * Connects a host ad framework to TTAdSdk. initializeADN reads appId and the useMediation flag
 * from the adapter settings, builds a TTAdConfig from host-wide user and privacy settings, and
 * reports the outcome through callInitSuccess or callInitFail. The controller field is filled
 * during initialization and answers the privacy callbacks that TTAdSdk queries later. ttAdConfig
 * is kept so that notifyPrivacyStatusChange can push a new personalization flag, and that method
 * does nothing until initializeADN has built the config. The static helpers support bidding: they
 * turn host lose reasons and network ids into the codes and names given to a BidResultCallback,
 * pull a numeric reason out of an error message, wrap a request id, and fetch a bidding token from
 * the ad manager.
 */
package com.velrilio.csj;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterProxy extends WMCustomAdapterProxy {
    private static final String TAG = "csj.AdapterProxy";

    /**
     * Privacy controller supplied by the host. It stays null when the host config has none, and
     * each override below that reads it then falls back to the TTCustomController default. The
     * overrides read it when they are called, so they see its value at that moment and not a
     * snapshot taken at init.
     */
    private WMCustomController controller;

    /**
     * Built once in initializeADN and kept so that notifyPrivacyStatusChange can change its data
     * string and hand it back to TTAdSdk. It stays null until the build step is reached.
     */
    private TTAdConfig ttAdConfig;


    @Override
    public void initializeADN(Context context, Map<String, Object> adapterSetting) {
        try {
            // A non-String appId fails this cast, and the outer catch reports that as an init
            // failure.
            String appId = (String) adapterSetting.get("appId");
            boolean useMediation;
            // A missing useMediation entry means false. A present value that is not a Boolean
            // fails the unboxing cast and ends in the outer catch.
            Object object = adapterSetting.get("useMediation");
            if (object != null) {
                useMediation = (boolean) object;
            } else {
                useMediation = false;
            }

            LogFactory.getDebugger().d(TAG, () -> "initializeADN Start ");

            //============校验appId===========
            if (TextUtils.isEmpty(appId)) {
                // An empty or null appId stops initialization here, before any config is built, so
                // ttAdConfig stays null and later privacy updates are ignored.
                TBError tbError = TBError.ERROR_ADN_INIT.copy();
                tbError.setMessage(tbError.getMessage() + "; 渠道AppId为空");
                callInitFail(tbError.getErrorCode(), tbError.getMessage());
                return;
            }

            //============获取应用名===========
            String appName = "unknown";
            // Any failure while reading the label leaves appName as unknown, and initialization
            // goes on. That includes a label that is a CharSequence but not a String.
            try {
                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();

                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Throwable throwable) {
            }

            //============开启个性化广告===========
            String data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
            LogFactory.getDebugger().d(TAG, () -> "setSupportPersonalized: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            // The data JSON carries personal_ads_type 1 when personalized ads are on and 0
            // otherwise. notifyPrivacyStatusChange builds the same string again later.
            if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                data = "[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]";
            }

            //============设置Adapter拥有的控制权限===========
            WMAdConfig sdkConfig = WindMillAd.sharedAds().getAdConfig();
            // The controller is replaced only when the host config has one, so a controller set by
            // an earlier call is kept if the host later has none.
            if (sdkConfig != null && sdkConfig.getCustomController() != null) {
                controller = sdkConfig.getCustomController();
            }

            TTAdConfig.Builder builder = new TTAdConfig.Builder();

            int age = WindMillAd.sharedAds().getUserAge();
            boolean adult = WindMillAd.sharedAds().isAdult();
            boolean supportMultiProcess = WindMillAd.sharedAds().isSupportMultiProcess();

            //============设置受众属向===========
            LogFactory.getDebugger().d(TAG, () -> "adult: " + adult + "; userAge: " + age + "; supportMultiProcess: " + supportMultiProcess);
            // The adult flag wins over the age. For example, adult false with age 16 gives group
            // 1, age 10 gives group 2, and adult true gives group 0 whatever the age. An unset age
            // of 0 with adult false falls to group 2.
            if (adult) {
                builder.setAgeGroup(0);
            } else if (age >= 18) {
                builder.setAgeGroup(0);
            } else if (age >= 15) {
                builder.setAgeGroup(1);
            } else {
                builder.setAgeGroup(2);
            }

            builder.titleBarTheme(1)
                    .data(data)
                    .allowShowNotify(true)
                    .directDownloadNetworkType(4, 6, 5, 3, 2, 1);

            // TTAdSdk queries the anonymous controller after init. Its personalization checks
            // therefore read the current host setting on every call, not the setting at build
            // time.
            builder.appId(appId)
                    .appName(appName)
                    .supportMultiProcess(supportMultiProcess)
                    .customController(new TTCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            boolean supportTT = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "isCanUseLocation setSupportPersonalized: " + supportTT);
                            // Location is allowed only while personalized ads are on. In that case
                            // the host controller decides, or the default does if there is no
                            // controller.
                            if (supportTT) {

                                if (controller != null) {
                                    return controller.isCanUseLocation();
                                }
                                return super.isCanUseLocation();
                            }
                            return false;
                        }

                        @Override
                        public LocationProvider getTTLocation() {
                            boolean supportTT = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "getTTLocation setSupportPersonalized: " + supportTT);
                            // With personalization off, the default provider is returned and the
                            // host location is not passed on.
                            if (!supportTT) {
                                return super.getTTLocation();
                            }

                            // A controller whose getLocation returns null falls through to the
                            // default provider. Otherwise latitude and longitude are read from it
                            // and wrapped in a TTLocation.
                            if (controller != null && controller.getLocation() != null) {
                                return new TTLocation(controller.getLocation().getLatitude()
                                        , controller.getLocation().getLongitude());
                            }

                            return super.getTTLocation();
                        }

                        @Override
                        public boolean alist() {
                            boolean supportTT = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "isCanUseAppList setSupportPersonalized: " + supportTT);
                            // Uses the same gate as isCanUseLocation: the host controller's
                            // isCanUseAppList answers alist only while personalized ads are on,
                            // and false is returned otherwise.
                            if (supportTT) {
                                if (controller != null) {
                                    return controller.isCanUseAppList();
                                }
                                return super.alist();
                            }
                            return false;
                        }

                        // Phone state and Wi-Fi state are refused outright, whatever the host
                        // controller allows.
                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            // This override and the ones after it do not depend on
                            // personalization. With a controller they return its answer, and
                            // without one they return the default.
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
                            // A new map is built on each call. It stays empty without a
                            // controller. With one, motion_info is 1 when the controller allows
                            // the sensor and 0 otherwise.
                            Map<String, Object> hashMap = new HashMap<>();

                            if (controller != null) {
                                LogFactory.getDebugger().d(TAG, () -> "getSensorStatus: " + controller.isCanUseSensor());
                                hashMap.put("motion_info", controller.isCanUseSensor() ? 1 : 0);
                            }

                            return hashMap;
                        }

                        @Override
                        public IMediationPrivacyConfig getMediationPrivacyConfig() {
                            // A fresh MediationPrivacyConfig is returned on each call, and its
                            // OAID answer also defers to the host controller when there is one.
                            return new MediationPrivacyConfig() {
                                @Override
                                public boolean isCanUseOaid() {

                                    if (controller != null) {
                                        return controller.isCanUseOaid();
                                    }

                                    return super.isCanUseOaid();
                                }

                                @Override
                                public boolean isProgrammaticRecommend() {
                                    // The host value overrides the default only when the host has
                                    // set it explicitly. Otherwise the super value is used.
                                    if (WindMillAd.sharedAds().isProgrammaticRecommendSet()) {
                                        LogFactory.getDebugger().d(TAG, () -> "isProgrammaticRecommend: " + WindMillAd.sharedAds().isProgrammaticRecommendOn());
                                        return WindMillAd.sharedAds().isProgrammaticRecommendOn();
                                    }
                                    return super.isProgrammaticRecommend();
                                }
                            };
                        }
                    });

            //============是否开启聚合功能===========
            try {
                // Called through reflection so that a builder without useMediation(boolean) throws
                // here. The error is only logged, and initialization continues without the
                // setting.
                Method method = builder.getClass().getMethod("useMediation", boolean.class);
                method.invoke(builder, useMediation);
                LogFactory.getDebugger().d(TAG, () -> "useMediation: " + useMediation);
            } catch (Throwable throwable) {
                LogFactory.getLogger().e(TAG, () -> "not support useMediation method");
                if (LogFactory.getLogger().isDebug()) {
                    throwable.printStackTrace();
                }
            }

            // Runs before build, so the config built next reflects the builder as it stands after
            // this call.
            callInitBefore(builder);

            ttAdConfig = builder.build();


            // When the SDK is already ready, success is reported at once and init and start are
            // skipped. ttAdConfig is still stored either way, so later privacy updates have a
            // config to change.
            if (TTAdSdk.isSdkReady()) {
                callInitSuccess();
            } else {
                TTAdSdk.init(context, ttAdConfig);

                // The result arrives through this callback rather than through a return value.
                // Either success or fail ends the init by calling the matching host method.
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        LogFactory.getLogger().i(TAG, () -> "success");
                        callInitSuccess();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        LogFactory.getLogger().i(TAG, () -> "fail: " + code + ":" + msg);
                        TBError tbError = TBError.ERROR_ADN_INIT.copy();
                        // The network code and message are appended to the base message. For
                        // example, code 7 with msg timeout gives the base text followed by ";
                        // 渠道初始化报错: 7; timeout".
                        StringBuilder builder = new StringBuilder();
                        builder.append(tbError.getMessage());
                        builder.append(String.format("; 渠道初始化报错: %d; %s", code, msg));
                        tbError.setMessage(builder.toString());
                        callInitFail(tbError.getErrorCode(), tbError.getMessage());
                    }
                });
            }
        } catch (Throwable throwable) {
            // Any throwable not handled above becomes ERROR_ADN_INIT, with the throwable's message
            // kept as the internal message.
            if (LogFactory.getLogger().isDebug()) {
                throwable.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_INIT.copy();
            tbError.setMessage(tbError.getMessage() + "; 渠道初始化崩溃异常");
            tbError.setInternalMsg(throwable.getMessage());
            callInitFail(tbError.getErrorCode(), tbError.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public int getAdapterSdkVersion() {
        return 50000;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            // Acts only after initializeADN has built ttAdConfig. Before that, or after an early
            // return on an empty appId, the call does nothing.
            if (ttAdConfig != null) {
                String data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
                LogFactory.getDebugger().d(TAG, () -> "notifyPrivacyStatusChange setSupportPersonalized: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
                if (WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                    data = "[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]";
                }

                // The stored config object is changed in place and passed to updateAdConfig. Its
                // other settings stay as they were built at init.
                ttAdConfig.setData(data);
                TTAdSdk.updateAdConfig(ttAdConfig);
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            LogFactory.getLogger().e(TAG, () -> "notifyPrivacyStatusChange error: " + e.getMessage());
        }
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    /**
     * Returns the digits that follow the first "reason:" in the message. A null or empty message,
     * no match, or an exception all give an empty string, never null.
     */
    protected static String getReason(String message) {
        String reasonStr = "";
        try {
            if (!TextUtils.isEmpty(message)) {
                StringBuilder resultReason = new StringBuilder();
                // Allows any number of spaces after the colon. For example, "load fail reason:
                // 123 extra" gives "123", while "reason: abc" gives no match.
                String regStr = "reason:[\\ ]*(\\d+)";
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    resultReason.append(matcher.group(1));
                }
                reasonStr = resultReason.toString();
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }

        return reasonStr;
    }


    /**
     * Turns a host lose reason into the code string sent in loss notices. A null reason gives
     * null, and any enum value not listed also leaves reasonCode null.
     */
    protected static String getTTReason(WMBidResult.LoseReason reason) {
        if (reason == null) {
            return null;
        }

        String reasonCode = null;
        switch (reason) {
            case TIMEOUT:
                reasonCode = "2";
                break;

            case LOW_FLOOR_PRICE:
                reasonCode = "100";
                break;

            case BID_FAIL:
                reasonCode = "102";
                break;

            case CACHE_EXPIRED:
                reasonCode = "201";
                break;

            case OTHER:
                reasonCode = "1";
                break;
        }

        return reasonCode;
    }

    /**
     * Returns silently when either argument is null. Otherwise exactly one of win or loss is
     * called on the callback.
     */
    public static void notifyBiddingResult(WMBidResult bidResult, BidResultCallback callback) {
        if (bidResult == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        //============竞胜通知===========
        if (bidResult.isWin) {
            // On a win the callback receives lossEcpm parsed as a double. A null or non-numeric
            // value throws out of this method before the log line.
            callback.win(Double.parseDouble(bidResult.lossEcpm));
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: win " + bidResult.isWin + " auctionBidToWin: " + bidResult.lossEcpm);
        }
        //============比败通知===========
        else {
            // A missing winEcpm is passed to loss as null rather than parsed. The reason and
            // winner name may also be null when the mappings have no entry.
            Double winPrice = bidResult.winEcpm != null ? Double.parseDouble(bidResult.winEcpm) : null;
            String reason = getTTReason(bidResult.loseReason);
            String winBidder = getTTChannel(bidResult.adn);
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: loss auctionPrice " + winPrice + " lossReason: " + reason + " winBidder " + winBidder);
            callback.loss(winPrice, reason, winBidder);
        }
    }

    /**
     * Turns a host network id into the channel name used in loss notices. For example, 19 gives
     * kuai and 7 gives is, and any id not listed gives null.
     */
    protected static String getTTChannel(int adn) {
        String ttChannel = null;
        switch (adn) {
            case 19:
                ttChannel = "kuai";
                break;

            case 5:
                ttChannel = "applovin";
                break;

            case 15:
                ttChannel = "fan";
                break;

            case 16:
                ttChannel = "ylh";
                break;

            case 12:
                ttChannel = "tapjoy";
                break;

            case 21:
                ttChannel = "bqt";
                break;

            case 11:
                ttChannel = "admob";
                break;

            case 7:
                ttChannel = "is";
            default:
        }

        return ttChannel;
    }

    /**
     * Returns null when extraInfo is null or has no request_id. Otherwise it returns a new map
     * holding only that entry.
     */
    protected static Map<String, Object> getRequestId(Map<String, Object> extraInfo) {
        Map<String, Object> option = null;
        if (extraInfo != null) {
            try {
                Object requestId = extraInfo.get("request_id");
                if (requestId != null) {
                    option = new HashMap<>();
                    option.put("request_id", requestId);
                }
            } catch (Exception ignored) {
            }
        }

        return option;
    }

    /**
     * Builds an AdSlot from the placement and user id, then asks the ad manager for a bidding
     * token. It returns a map with the single key token, or null.
     */
    protected static Map<String, String> getBiddingToken(Context context, Map<String, Object> extraInfo, Map<String, Object> extraAdapterInfo) {
        try {
            String codeId = (String) extraAdapterInfo.get("placementId");
            String rewardId = "";
            // Used as the ad type for the token request when extraInfo is null or its adtype
            // cannot be read.
            int useAdId = 7;
            if (extraInfo != null) {
                try {
                    Object tb_userId = extraInfo.get("TB_UserId");
                    if (tb_userId != null) {
                        rewardId = (String) tb_userId;
                    }
                    // A missing adtype unboxes null and throws. The catch keeps useAdId at 7, and
                    // any TB_UserId read before that point is kept.
                    useAdId = (Integer) extraInfo.get("adtype");
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID(rewardId);
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            String ttBiddingToken = ttAdManager.getBiddingToken(adSlotBuilder.build(), true, useAdId);

            // A null or empty token gives null, and so does any exception, such as one caused by a
            // null extraAdapterInfo.
            if (!TextUtils.isEmpty(ttBiddingToken)) {
                Map<String, String> biddingTokenNormalMap = new HashMap<>();
                biddingTokenNormalMap.put("token", ttBiddingToken);

                return biddingTokenNormalMap;
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
