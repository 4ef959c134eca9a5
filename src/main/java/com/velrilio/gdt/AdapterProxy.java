/*
 * Adapts the GDT SDK to the WindMill custom-adapter framework. initializeADN pushes the host's
 * privacy choices into GlobalSetting, then starts the SDK and reports the result through
 * callInitSuccess or callInitFail. notifyPrivacyStatusChange repeats the same privacy push
 * whenever the host's settings change later. The static helpers are shared with format adapters
 * such as the banner adapter: they turn a WMBidResult into the win or loss map the SDK expects and
 * send it, read a bidding token, and pull a detail code or request id out of SDK data.
 * DOWNLOAD_CONFIRM_LISTENER is one shared instance given to ads that should confirm downloads with
 * a dialog.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomBaseAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterProxy extends WMCustomAdapterProxy {
    private static final String TAG = "gdt.AdapterProxy";
    private static final String BUYER_ID = "buyer_id";
    private static final String SDK_INFO = "sdk_info";
    private static final String THRMEI = "thrmei";
    /**
     * Last custom controller read from the global ad config; it is replaced only when the config
     * holds one, so an earlier controller stays in use if a later config has none.
     */
    private WMCustomController controller;
    /**
     * One instance is shared by every ad that opts in; it opens a GdtDownloadDialog for the info
     * page, and any error while building or showing the dialog is logged instead of being thrown
     * back into the SDK.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
            try {
                GdtDownloadDialog gdtDownloadDialog = new GdtDownloadDialog(activity, infoUrl, callBack);
                // When bit 0x100 is set in scenes, the dialog also gets an install tip before it
                // is shown.
                if ((scenes & 0x100) != 0) {
                    gdtDownloadDialog.setInstallTip();
                    scenes = scenes & ~0x100;
                }
                gdtDownloadDialog.show();
            } catch (Throwable e) {
                LogFactory.getLogger().e(TAG, () -> "show DownloadApkConfirmDialogWebView fail: " + e);
            }
        }
    };

    @Override
    public void initializeADN(Context context, Map<String, Object> params) {
        try {
            boolean setSupportPersonalized = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
            LogFactory.getDebugger().d(TAG, () -> "setSupportPersonalized: " + setSupportPersonalized);
            // The SDK takes 0 for personalized ads on and 1 for off, so the value is the inverse
            // of the boolean: true gives 0, false gives 1.
            GlobalSetting.setPersonalizedState(setSupportPersonalized ? 0 : 1);
            String appId;
            appId = (String) params.get("appId");
            LogFactory.getDebugger().d(TAG, () -> "initializeADN Start ");
            // A missing or empty appId fails init at once, without any call into the SDK.
            if (TextUtils.isEmpty(appId)) {
                TBError error = TBError.ERROR_ADN_INIT.copy();
                error.setMessage(error.getMessage() + "; 渠道AppId为空");
                callInitFail(error.getErrorCode(), error.getMessage());
            } else {
                WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
                if (config != null && config.getCustomController() != null) {
                    controller = config.getCustomController();
                }
                // Privacy flags are set before initWithoutStart so they are in place when the SDK
                // starts; without a controller only the personalized state above is set.
                if (controller != null) {
                    Map<String, Boolean> map = getPrivacyMap(controller, setSupportPersonalized);
                    GlobalSetting.setAgreeReadPrivacyInfo(map);
                    // App-list collection needs both personalization on and the controller's
                    // app-list permission; either one false turns it off.
                    GlobalSetting.setEnableCollectAppInstallStatus(setSupportPersonalized && controller.isCanUseAppList());
                    Map<String, String> map1 = new HashMap<>();
                    LogFactory.getDebugger().d(TAG, () -> "setSensorStatus: " + controller.isCanUseSensor());
                    // The sensor permission travels as the string "1" or "0" under the key
                    // sensor_ts.
                    map1.put("sensor_ts", controller.isCanUseSensor() ? "1" : "0");
                    GlobalSetting.setExtraUserData(map1);
                }
                // callInitBefore runs before the two-step initWithoutStart then start sequence;
                // the outcome arrives later on the listener, not when this method returns.
                callInitBefore(null);
                GDTAdSdk.initWithoutStart(context, appId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        LogFactory.getLogger().i(TAG, () -> " onStartSuccess");
                        callInitSuccess();
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        LogFactory.getLogger().i(TAG, () -> "onStartFailed:" + e.getMessage());
                        TBError error = TBError.ERROR_ADN_INIT.copy();
                        StringBuilder message = new StringBuilder(error.getMessage());
                        // The SDK exception message is appended to the generic init error text so
                        // the host can see the cause.
                        message.append(String.format("; 渠道初始化报错: %s", e.getMessage()));
                        error.setMessage(message.toString());
                        callInitFail(error.getErrorCode(), error.getMessage());
                    }
                });
            }
        } catch (Throwable e) {
            // Any throwable, including a failed cast of appId to String, ends as an init failure,
            // with the exception message kept as the internal message.
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_INIT.copy();
            error.setMessage(error.getMessage() + "; 渠道初始化崩溃异常");
            error.setInternalMsg(e.getMessage());
            callInitFail(error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public int getAdapterSdkVersion() {
        // Fixed adapter version number reported to the framework.
        return 50000;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        // Recomputes the same privacy settings as initializeADN from the current host state;
        // failures are only printed in debug mode and are never reported as an error.
        try {
            boolean setSupportPersonalized = WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
            LogFactory.getDebugger().d(TAG, () -> "notifyPrivacyStatusChange setSupportPersonalized: " + setSupportPersonalized);
            WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
            if (config != null && config.getCustomController() != null) {
                controller = config.getCustomController();
            }
            if (controller != null) {
                Map<String, Boolean> map = getPrivacyMap(controller, setSupportPersonalized);

                GlobalSetting.setAgreeReadPrivacyInfo(map);
                GlobalSetting.setEnableCollectAppInstallStatus(setSupportPersonalized && controller.isCanUseAppList());
                Map<String, String> map1 = new HashMap<>();
                LogFactory.getDebugger().d(TAG, () -> "notifyPrivacyStatusChange setSensorStatus: " + controller.isCanUseSensor());
                map1.put("sensor_ts", controller.isCanUseSensor() ? "1" : "0");
                GlobalSetting.setExtraUserData(map1);
            }
            GlobalSetting.setPersonalizedState(WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1);
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every key is false except two: android_id is added, as false, only when the controller
     * forbids Android ID, and cell_id is true only when personalization is on and location is
     * allowed. For example, personalization on, location allowed and Android ID allowed give
     * cell_id true and no android_id key.
     */
    private Map<String, Boolean> getPrivacyMap(WMCustomController controller, boolean setSupportPersonalized) {
        Map<String, Boolean> map = new HashMap<>();
        map.put("mac_address", false);
        if (!controller.isCanUseAndroidId()) {
            map.put("android_id", false);
        }
        map.put("ssid", false);
        map.put("bssid", false);
        map.put("wipaddr", false);
        map.put("mipaddr", false);
        map.put("cell_id", setSupportPersonalized && controller.isCanUseLocation());
        map.put("device_id", false);
        map.put("netop", false);
        return map;
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    /**
     * On a win the map holds expectCostPrice (win eCPM) and highestLossPrice (loss eCPM), both
     * parsed to int; a loss price above the win price is replaced by 0, so win "120" with loss
     * "150" gives 120 and 0. On a loss it holds winPrice, an optional lossReason and adnId.
     */
    protected static Map<String, Object> castBiddingInfo(WMBidResult result) {
        Map<String, Object> map = new HashMap<>();
        if (result.isWin) {
            map.put("expectCostPrice", NumberUtils.parseInt(result.winEcpm));
            map.put("highestLossPrice", NumberUtils.parseInt(result.lossEcpm));
            if (NumberUtils.parseDouble(result.lossEcpm) > NumberUtils.parseDouble(result.winEcpm)) {
                map.put("highestLossPrice", 0);
            }
        } else {
            map.put("winPrice", NumberUtils.parseInt(result.winEcpm));
            // -1 marks no reason; a null loseReason or a value missing from the switch leaves it
            // at -1, and then lossReason is left out of the map.
            int reason = -1;
            if (result.loseReason != null) {
                switch (result.loseReason) {
                    case TIMEOUT:
                        reason = 101;
                        break;
                    case NO_FILL:
                        reason = 2;
                        break;
                    case BID_FAIL:
                        reason = 1;
                        break;
                    case OTHER:
                    case LOW_FLOOR_PRICE:
                        reason = 10001;
                        break;
                }
            }
            if (reason != -1) {
                map.put("lossReason", reason);
            }
            // adnId is the bid type name looked up through WMBidResult.getBidType with the fixed
            // first argument 16.
            String adnName = WMBidResult.getBidType(16, result.bidType);
            map.put("adnId", adnName);
        }
        return map;
    }

    /**
     * Returns the digits that follow the detail-code label in an SDK error message, allowing
     * spaces after the colon, so "... 详细码：  4011" yields "4011". A null, empty or unmatched
     * message, or a regex failure, gives "".
     */
    protected static String getDetailCode(String errorMsg) {
        String detailCode = "";
        try {
            if (!TextUtils.isEmpty(errorMsg)) {
                Pattern r = Pattern.compile("详细码：[\\ ]*(\\d+)");
                Matcher matcher = r.matcher(errorMsg);
                if (matcher.find()) {
                    detailCode = matcher.group(1);
                }
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
        return detailCode;
    }

    /**
     * 获取媒体透出参数
     */
    protected static Map<String, Object> getRequestId(Map<String, Object> adData) {
        // Null adData gives null; otherwise the map always holds request_id, set to "" unless the
        // stored value is a String.
        Map<String, Object> extraData = null;
        if (adData != null) {
            extraData = new HashMap<>();
            Object request_id = adData.get("request_id");
            String requestIdStr = "";
            if (request_id instanceof String) {
                requestIdStr = String.valueOf(request_id);
            }
            extraData.put("request_id", requestIdStr);
        }
        return extraData;
    }

    /**
     * A win map is sent at once; a loss map is sent only while the channel reports isReady, so a
     * loss on an ad that is gone or invalid sends nothing. Exceptions are printed in debug mode
     * and otherwise swallowed.
     */
    protected static void notifyBiddingResult(WMBidResult bidResult, LiteAbstractAD gdtRewardVideoAd, WMCustomBaseAdapter wmCustomChannel) {
        try {
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
            if (bidResult.isWin) {
                // 竞价胜利的回调
                Map<String, Object> mapWin = notifyMap(bidResult, wmCustomChannel);
                LogFactory.getLogger().d(TAG, () -> "notifyBiddingResult map: " + mapWin);
                gdtRewardVideoAd.sendWinNotification(mapWin);
            } else {
                if (wmCustomChannel.isReady()) {
                    Map<String, Object> mapLoss = notifyMap(bidResult, wmCustomChannel);
                    LogFactory.getLogger().d(TAG, () -> "notifyBiddingResult  map: " + mapLoss);
                    if (bidResult.isWin) {
                        // 竞价胜利的回调
                        gdtRewardVideoAd.sendWinNotification(mapLoss);
                    } else {
                        gdtRewardVideoAd.sendLossNotification(mapLoss);
                    }
                }
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A notification is sent only when the channel is ready and the native ad is non-null; the map
     * is built before the null check, and a null ad ends with a log line only.
     */
    public static void notifyNativeBiddingResult(WMBidResult bidResult, NativeUnifiedADData gdtRewardVideoAd, WMCustomBaseAdapter wmCustomChannel) {
        try {
            if (wmCustomChannel.isReady()) {
                Map<String, Object> mapLoss = notifyMap(bidResult, wmCustomChannel);
                if (gdtRewardVideoAd == null) {
                    LogFactory.getLogger().d(TAG, () -> "notifyNativeResult NativeUnifiedADData is null");
                    return;
                }
                LogFactory.getLogger().d(TAG, () -> "notifyBiddingResult map: " + mapLoss);
                if (bidResult.isWin) {
                    // 竞价胜利的回调
                    gdtRewardVideoAd.sendWinNotification(mapLoss);
                } else {
                    gdtRewardVideoAd.sendLossNotification(mapLoss);
                }
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("all")
    protected static HashMap<String, Object> notifyMap(WMBidResult wmBidResult, WMCustomBaseAdapter wmCustomChannel) {
        return (HashMap<String, Object>) castBiddingInfo(wmBidResult);
    }

    /**
     * The buyer id is requested without a placement, while the SDK info is requested for the
     * placementId from serverExtra. If either is empty, or any call throws, null is returned, so
     * no token is offered.
     */
    protected static Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            String posId = (String) serverExtra.get("placementId");
            final String buyer_id = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            String sdk_info = GDTAdSdk.getGDTAdManger().getSDKInfo(posId);
            if (TextUtils.isEmpty(buyer_id) || TextUtils.isEmpty(sdk_info)) {
                return null;
            }
            Map<String, String> map = new HashMap<>();
            map.put(BUYER_ID, buyer_id);
            map.put(SDK_INFO, sdk_info);
            return map;
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
