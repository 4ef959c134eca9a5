/*
 * Adapts the KsAdSDK to the WMCustomAdapterProxy contract. initializeADN reads appId, apiKey and
 * appName from the server map and builds an SdkConfig whose KsCustomController gates location,
 * installed-app, storage and device-ID access on the personalized-ad switch and on a
 * WMCustomController taken from the WindMillAd config. It then starts the SDK and reports the
 * outcome through callInitSuccess or callInitFail. The controller field set during init is read
 * later by those SDK callbacks, and notifyPrivacyStatusChange pushes the privacy switches again
 * after init. Static helpers serve bidding: they fetch a bid token for a placement, turn a
 * WMBidResult into win or lose callbacks, and lift llsid into a request_id map.
 */
package com.velrilio.kuaishou;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import com.obbezo.sdk.common.json.JSONSerializer;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterProxy extends WMCustomAdapterProxy {
    private static final String TAG = "kuaishou.AdapterProxy";


    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        // Stays "unknown" when the map has no usable appName and the PackageManager lookup fails,
        // because the inner catch below swallows that failure.
        String appName = "unknown";
        try {
            // A non-String value here throws ClassCastException, which reaches the outer catch and
            // is reported as an init failure. The SDK key is read from "apiKey", not "appKey".
            String appId = (String) map.get("appId");
            String appKey = (String) map.get("apiKey");
            LogFactory.getDebugger().d(TAG, () -> "initializeADN Start ");
            // Only appId is required; a null or empty value ends init before any SDK call is made.
            if (TextUtils.isEmpty(appId)) {
                TBError error = TBError.ERROR_ADN_INIT.copy();
                error.setMessage(error.getMessage() + "; 渠道AppId为空");
                callInitFail(error.getErrorCode(), error.getMessage());
                return;
            }
            try {
                Object appNameObj = map.get("appName");
                // A non-CharSequence appName makes this cast throw. The inner catch then leaves
                // appName as "unknown" rather than falling back to the package label.
                if (appNameObj != null && !TextUtils.isEmpty((CharSequence) appNameObj)) {
                    appName = (String) appNameObj;
                } else {
                    //获取应用名称
                    PackageManager packageManager = context.getPackageManager();
                    String appPackageName = context.getPackageName();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appPackageName, 0);
                    appName = (String) packageManager.getApplicationLabel(applicationInfo);

                }
            } catch (Exception e) {
            } catch (Throwable e) {
            }

            // Pushes the consent switch before init so the SDK starts with the host's current
            // choice; notifyPrivacyStatusChange repeats the same calls later.
            KsAdSDK.setPersonalRecommend(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());

            LogFactory.getDebugger().d(TAG, () -> "setProgrammaticRecommend: " + WindMillAd.sharedAds().isProgrammaticRecommendOn());
            // Programmatic recommendation is forwarded only when the host has explicitly set it,
            // so otherwise the SDK keeps its own default.
            if (WindMillAd.sharedAds().isProgrammaticRecommendSet()) {
                KsAdSDK.setProgrammaticRecommend(WindMillAd.sharedAds().isProgrammaticRecommendOn());
            }

            // The field is only overwritten when a non-null controller is present. A controller
            // from an earlier call therefore stays in place if the config later has none.
            WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
            if (config != null) {
                if (config.getCustomController() != null) {
                    controller = config.getCustomController();
                }
            }

            // appId and appKey are added only after callInitBefore, just before build().
            SdkConfig.Builder builder = new SdkConfig.Builder()
                    .appName(appName) // 自定义配置，非必填
                    .showNotification(true) // 自定义配置，允许弹出通知栏
                    .customController(new KsCustomController() {

                        @Override
                        public boolean canReadLocation() {
                            // Location access needs personalization on first. After that the host
                            // controller decides, and without a controller the KsCustomController
                            // default applies.
                            boolean setPersonalized = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "isCanUseLocation setSupportPersonalized: " + setPersonalized);
                            if (!setPersonalized) {
                                return false;
                            }
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.isCanUseLocation();
                            }
                            return super.canReadLocation();
                        }

                        @Override
                        public Location getLocation() {
                            boolean setPersonalized = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "getLocation setSupportPersonalized: " + setPersonalized);
                            if (!setPersonalized) {
                                // With personalization off, this returns the base-class default
                                // instead of the host's location.
                                return super.getLocation();
                            }
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.getLocation();
                            }
                            return super.getLocation();
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            // Phone state, network state and MAC address are always denied,
                            // whatever the controller or consent settings say.
                            return false;
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return false;
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            // Unlike location and the app list, storage access is not gated by the
                            // personalization switch.
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.isCanUseWriteExternal();
                            }
                            return super.canUseStoragePermission();
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            boolean setPersonalized = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "isCanUseAppList setSupportPersonalized: " + setPersonalized);
                            if (!setPersonalized) {
                                return false;
                            }
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.isCanUseAppList();
                            }
                            return super.canReadInstalledPackages();
                        }

                        @Override
                        public List<String> getInstalledPackages() {
                            boolean setPersonalized = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
                            LogFactory.getDebugger().d(TAG, () -> "getInstalledPackages setSupportPersonalized: " + setPersonalized);
                            // With personalization off, the SDK gets an empty list rather than
                            // null.
                            if (!setPersonalized) {
                                return new ArrayList<>();
                            }
                            if (controller != null) {
                                // Turns the controller's PackageInfo list into package names
                                // through getPackages.
                                return getPackages();
                            }
                            return super.getInstalledPackages();
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return false;
                        }

                        @Override
                        public String getAndroidId() {
                            // Android ID and OAID go straight to the controller when one exists,
                            // without checking the personalization switch.
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.getAndroidId();
                            }
                            return super.getAndroidId();
                        }

                        @Override
                        public boolean canUseOaid() {
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.isCanUseOaid();
                            }
                            return super.canUseOaid();
                        }

                        @Override
                        public String getOaid() {
                            WMCustomController controller2 = controller;
                            if (controller2 != null) {
                                return controller2.getDevOaid();
                            }
                            return super.getOaid();
                        }

                    });

            // Records whether a start callback was attached. When true, the outcome arrives later
            // through that callback after start(); when false, success is reported right after
            // init.
            boolean isAsyncInit = false;

            try {
                // Looked up reflectively. If the builder has no such method, the lookup throws,
                // the catch below leaves isAsyncInit false, and init falls back to the synchronous
                // path.
                Method setStartCallbackMethod = builder.getClass().getMethod("setStartCallback", KsInitCallback.class);
                KsInitCallback callback = new KsInitCallback() {

                    @Override
                    public void onSuccess() {
                        LogFactory.getLogger().i(TAG, () -> "onSuccess");
                        //初始化成功，可以请求广告。
                        callInitSuccess();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        LogFactory.getLogger().i(TAG, () -> "onFail");
                        TBError error = TBError.ERROR_ADN_INIT.copy();
                        StringBuilder sb = new StringBuilder(error.getMessage());
                        // For example, onFail(3, "x") yields the base init-error message followed
                        // by "; 渠道初始化报错: 3; x".
                        sb.append(String.format("; 渠道初始化报错: %d; %s", i, s));
                        error.setMessage(sb.toString());
                        callInitFail(error.getErrorCode(), error.getMessage());

                    }
                };
                setStartCallbackMethod.invoke(builder, callback);
                // Set only after invoke succeeds, so a failed reflective call never leads to a
                // start() call.
                isAsyncInit = true;
            } catch (Throwable e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }

            // Hands the builder to the base class before appId and appKey are applied and before
            // build().
            callInitBefore(builder);
            SdkConfig sdkConfig = builder.appId(appId)
                    .appKey(appKey).build();

            // On a repeated initializeADN call, the already-initialized SDK is reported as success
            // at once, and init and start are skipped. The start callback attached above never
            // fires on this path.
            if (KsAdSDK.haseInit()) {
                callInitSuccess();
                return;
            }

            KsAdSDK.init(context, sdkConfig);

            // With a start callback attached, init alone produces no result; start() must run, and
            // onSuccess or onFail then reports.
            if (isAsyncInit) {
                try {
                    //SDK支持启动回调时，需通过反射调用start启动
                    Method startMethod = KsAdSDK.class.getMethod("start");
                    // start is static, so it is invoked with a null receiver.
                    startMethod.invoke(null);
                } catch (Throwable t) {
                    TBError error = TBError.ERROR_ADN_INIT.copy();
                    error.setMessage(error.getMessage() + "; 渠道初始化崩溃异常");
                    error.setInternalMsg(t.getMessage());
                    callInitFail(error.getErrorCode(), error.getMessage());
                }
            } else {
                callInitSuccess();
            }
        } catch (Throwable throwable) {
            // Any throwable not caught earlier, including the map casts and SDK crashes, is turned
            // into a single init failure that carries the throwable's message as internal detail.
            if (LogFactory.getLogger().isDebug()) {
                throwable.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_INIT.copy();
            error.setMessage(error.getMessage() + "; 渠道初始化崩溃异常");
            error.setInternalMsg(throwable.getMessage());
            callInitFail(error.getErrorCode(), error.getMessage());
        }
    }


    @Override
    public String getChannelAppId() {
        // Reads the app id back from the SDK rather than from the init map, so it reflects what
        // the SDK actually holds.
        return KsAdSDK.getAppId();
    }


    /**
     * Null until initializeADN finds a controller in the WindMillAd config. It is read by the
     * KsCustomController callbacks whenever the SDK queries them after init.
     */
    private WMCustomController controller;

    /**
     * A null or empty controller list, or any exception, yields an empty list, never null. Null
     * entries are skipped, so a list of [A, null, B] gives [A.packageName, B.packageName].
     */
    private List<String> getPackages() {
        try {
            if (controller != null) {
                List<PackageInfo> list = controller.getInstalledPackages();
                if (list != null && !list.isEmpty()) {
                    List<String> packages = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PackageInfo info = list.get(i);
                        if (info != null) {
                            packages.add(info.packageName);
                        }
                    }
                    return packages;
                }
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public int getAdapterSdkVersion() {
        return 50000;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        try {
            LogFactory.getDebugger().d(TAG, () -> "notifyPrivacyStatusChange setProgrammaticRecommend: " + WindMillAd.sharedAds().isProgrammaticRecommendOn()
                    + ", setSupportPersonalized: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            KsAdSDK.setPersonalRecommend(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            if (WindMillAd.sharedAds().isProgrammaticRecommendSet()) {
                KsAdSDK.setProgrammaticRecommend(WindMillAd.sharedAds().isProgrammaticRecommendOn());
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    /****以下为bidding方法****/

    /**
     * 获取ADN的bidding token
     *
     * @param context         上下文
     * @param localExtra      本地广告请求参数
     * @param placementExtras 后台配置的广告位参数
     * @return 包含sdkToken的map，获取失败时返回null
     */

    protected static Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> placementExtras) {
        try {
            // 获取代码位id 不能为空
            String posId = (String) placementExtras.get("placementId");
            // A missing placementId throws NullPointerException here, which the outer catch turns
            // into a null result. A trailing L or l is dropped, so "12345L" becomes "12345" before
            // it is parsed as a long.
            if (posId.endsWith("L") || posId.endsWith("l")) {
                //去掉末尾的L后缀
                posId = posId.substring(0, posId.length() - 1);
            }

            Object adOrientationObj = placementExtras.get("playDirection");
            // Only the exact String "1" for playDirection selects orientation 2. An absent value,
            // or a non-String such as Integer 1, keeps orientation 1.
            int adOrientation = 1;
            if (adOrientationObj != null && adOrientationObj.equals("1")) {
                adOrientation = 2;
            }
            Map<String, String> rewardCallbackExtraData = new HashMap<>();

            if (localExtra != null) {
                try {
                    // TB_UserId is moved into thirdUserId and removed from the caller's map, so it
                    // is left out of the serialized extraData JSON.
                    Object userId = localExtra.get("TB_UserId");
                    if (userId != null) {
                        rewardCallbackExtraData.put("thirdUserId", (String) userId);
                    }
                    localExtra.remove("TB_UserId");
                    String extraDataJson = JSONSerializer.Serialize(localExtra);
                    rewardCallbackExtraData.put("extraData", extraDataJson); //转json string
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }

            }

            KsScene scene = new KsScene.Builder(NumberUtils.parseLong(posId)).screenOrientation(adOrientation)
                    .rewardCallbackExtraData(rewardCallbackExtraData).build();

            String token = KsAdSDK.getLoadManager().getBidRequestTokenV2(scene);
            // A null or empty token falls through to the null return, the same result as any
            // exception in this method.
            if (!TextUtils.isEmpty(token)) {
                Map<String, String> buyerInfo = new HashMap<>();
                buyerInfo.put("sdkToken", token);
                return buyerInfo;
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Implemented by the caller that holds the Ks ad object; notifyBiddingResult calls exactly one
     * of these methods per result.
     */
    public interface BidResultCallback {
        /**
         * 失败上报方法
         *
         * @param reason 给渠道返回失败的原因
         * @param adExposureFailedReason 竞败详情
         */
        void onLose(int reason, AdExposureFailedReason adExposureFailedReason);

        /**
         * 获胜上报方法
         *
         * @param winEcpm 竞胜者的出价
         * @param lossEcpm 广告投放平台的二价
         */
        void onWin(long winEcpm, long lossEcpm);


    }

    /**
     * 给ADN上报比价结果
     *
     * @param bidResult 竞价结果
     * @param callback  结果回调
     */
    public static void notifyBiddingResult(WMBidResult bidResult, BidResultCallback callback) {
        // A null result or callback is ignored silently, and neither callback method runs.
        if (bidResult == null || callback == null) {
            return;
        }
        try {
            if (bidResult.isWin) {
                // On a win, both eCPM strings are parsed to long and passed unchanged to onWin as
                // the winning price and the second price.
                long bidEcpmL = NumberUtils.parseLong(bidResult.winEcpm);
                long secondPriceL = NumberUtils.parseLong(bidResult.lossEcpm);
                LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: isWin=true, winEcpm=" + bidEcpmL + ", lossEcpm=" + secondPriceL);
                callback.onWin(bidEcpmL, secondPriceL);
            } else {
                // The returned Integer is unboxed for the callback; getKSFailReasonCode never
                // returns null.
                Integer ksFailReasonCode = getKSFailReasonCode(bidResult.loseReason);
                int loseCode = ksFailReasonCode; //给渠道返回失败的原因
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                //竞胜方渠道
                int newAdnType = bidResult.adn == 19 ? 1 : 2;
                // A missing isShow or isClick is reported as 2.
                int newIsShow = bidResult.isShow != null ? bidResult.isShow.getValue() : 2;
                int newIsClick = bidResult.isClick != null ? bidResult.isClick.getValue() : 2;
                adExposureFailedReason.setIsClick(newIsClick);
                adExposureFailedReason.setIsShow(newIsShow);

                String adnName = "other";
                if (bidResult != null) {
                    // Only adn codes 13, 16 and 21 get a specific name; every other code stays
                    // "other".
                    switch (bidResult.adn) {
                        case 13:
                            adnName = "chuanshanjia";
                            break;
                        case 16:
                            adnName = "guangdiantong";
                            break;
                        case 21:
                            adnName = "baidu";
                            break;
                        default:
                            break;
                    }
                }
                adExposureFailedReason.setAdnName(adnName);
                // Empty user names and titles are left unset on the reason object instead of being
                // set to an empty string.
                if (bidResult != null && !TextUtils.isEmpty(bidResult.adUserName)) {
                    adExposureFailedReason.setAdUserName(bidResult.adUserName);
                }
                if (bidResult != null && !TextUtils.isEmpty(bidResult.adTitle)) {
                    adExposureFailedReason.setAdTitle(bidResult.adTitle);
                }
                if (bidResult != null && !TextUtils.isEmpty(bidResult.winEcpm)) {
                    // Parsed as int here, while the win path parses to long. For example, "1200"
                    // becomes setWinEcpm(1200).
                    int winEcpm = NumberUtils.parseInt(bidResult.winEcpm);
                    adExposureFailedReason.setWinEcpm(winEcpm);
                }
                String finalAdnName = adnName;
                LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: isWin=false, adnType=" + newAdnType + ", isShow="
                        + newIsShow + ", IsClick=" + newIsClick + ", ksFailReasonCode=" + ksFailReasonCode
                        + ", adnName=" + finalAdnName + ", winEcpm=" + bidResult.winEcpm
                        + ", adTitle=" + bidResult.adTitle + ", adUserName=" + bidResult.adUserName);
                callback.onLose(loseCode, adExposureFailedReason);
            }
        } catch (Exception e) {
            // Failures are only logged, so the callback may not be called at all for this result.
            LogFactory.getLogger().e(TAG, () -> "notifyBiddingResult error: " + e.getMessage());
        }
    }

    /**
     * Converts the mediation lose reason into the numeric code passed to onLose. For example,
     * BID_FAIL gives 2 and FILTER_PRODUCT gives 4.
     */
    protected static Integer getKSFailReasonCode(WMBidResult.LoseReason loseReason) {
        if (loseReason == null) {
            return 0;
        }
        // The initial 0 also covers any enum constant not listed in the switch, so null, OTHER and
        // unlisted reasons all give 0.
        Integer ksFailReasonCode = 0;
        switch (loseReason) {
            case LOW_FLOOR_PRICE:
                ksFailReasonCode = 1;
                break;
            case BID_FAIL:
                ksFailReasonCode = 2;
                break;
            case CACHE_EXPIRED:
                ksFailReasonCode = 3;
                break;
            case FILTER_PRODUCT:
                ksFailReasonCode = 4;
                break;
            case OTHER:
                ksFailReasonCode = 0;
                break;
        }

        return ksFailReasonCode;
    }


    /***
     * 从广告扩展信息中取出llsid作为request_id
     * @param localParaMap 广告扩展信息
     * @return 包含request_id的map，没有时返回null
     */
    public static Map<String, Object> getRequestId(Map<String, Object> localParaMap) {
        // A null map or a missing llsid returns null. Otherwise the value is stringified, so an
        // llsid of Long 987 gives {"request_id": "987"}.
        if (localParaMap != null) {
            Object request_id = localParaMap.get("llsid");
            LogFactory.getLogger().d(TAG, () -> "getRequestId " + request_id);
            if (request_id != null) {
                Map<String, Object> option = new HashMap<>();
                option.put("request_id", request_id.toString());
                LogFactory.getLogger().d(TAG, () -> "getRequestId " + option);
                return option;
            }
        }
        return null;
    }
}
