/*
 * Adapts Kuaishou rewarded video ads to the WindMill custom reward adapter, acting as both the
 * load listener and the interaction listener. loadAd builds a KsScene with reward callback data,
 * bidding and sensor settings, then asks the KsAdSDK load manager for ads with this object as the
 * listener. onRewardVideoResult and onRewardVideoAdLoad each store the first returned ad in the
 * shared field. The first reports that ad's ECPM as a bid price, and the second reports load
 * success or failure. showAd needs a loaded ad; it registers this object for interaction events,
 * and those callbacks pass clicks, playback, skips, closes and rewards to the base class.
 */
package com.velrilio.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obbezo.sdk.common.json.JSONSerializer;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激励视频广告适配器及其回调
 */
public class RewardAdAdapter extends WMCustomRewardAdapter implements KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = "kuaishou.RewardAdAdapter";
    private String placementId;
    /**
     * Holds the first ad from the latest non-empty load callback; isReady, bidding, media extras,
     * the channel object and showAd all read it.
     */
    private KsRewardVideoAd ksRewardVideoAd;

    /**
     * 返回第三方自定义的广告实例
     */
    @Override
    public Object getChannelObject() {
        return ksRewardVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            Object obj = serverExtras.get("placementId");
            // A non-String value leaves placementId as it was from any earlier load.
            if (obj instanceof String) {
                placementId = (String) obj;
            }
            // Strips one trailing L or l before parsing, e.g. "9876l" becomes "9876".
            if (placementId.endsWith("L") || placementId.endsWith("l")) {
                placementId = placementId.substring(0, placementId.length() - 1);
            }
            LogFactory.getLogger().i(TAG, () -> "loadAd:" + placementId);
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                this.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            KsScene.Builder builder = new KsScene.Builder(NumberUtils.parseLong(placementId));
            // The reward callback data carries the user id as thirdUserId and, when local extras
            // exist, their JSON form under extraData. A failure here is only logged in debug mode,
            // so the load continues without that data.
            try {
                // 为广告设置激励信息接口
                Map<String, String> extraData = new HashMap<>();
                extraData.put("thirdUserId", getUserId());
                // 序列化 localExtras 作为 extraData
                if (localExtras != null) {
                    String extraInfo = JSONSerializer.Serialize(localExtras);
                    extraData.put("extraData", extraInfo);
                }
                builder.rewardCallbackExtraData(extraData);
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }

            // Only bidding type 0 passes a bid response string; the ad count is left at the
            // builder's default.
            if (getBiddingType() == 0) {
                builder.setBidResponseV2(getHbResponseStr());
            }

            WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
            // 自定义行为接口
            if (config != null) {
                // With a controller present and sensors not allowed, sensor type -1 is set;
                // without a config or controller the builder keeps its defaults.
                if (config.getCustomController() != null) {
                    // 是否允许app中有摇一摇功能
                    WMCustomController customController = config.getCustomController();
                    boolean isCanUseSensor = customController.isCanUseSensor();
                    LogFactory.getDebugger().d(TAG, () -> "setSensorStatus: " + customController.isCanUseSensor());
                    if (!isCanUseSensor) {
                        // 禁用传感器
                        builder.setSensorType(-1);
                    }
                }
            }
            KsScene scene = builder.build();
            // Results come back through onError, onRewardVideoResult and onRewardVideoAdLoad on
            // this object.
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            this.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable();
    }

    @Override
    public void notifyBiddingResult(WMBidResult result) {
        // The ad is read once into a local, so both bidding callbacks act on the same instance
        // even if a later load replaces the field.
        KsRewardVideoAd curAd = ksRewardVideoAd;
        if (curAd == null) {
            return;
        }
        // On a win callback the ad gets the win and loss ECPM; on a lose callback it reports a
        // failed exposure with the given code and reason.
        AdapterProxy.notifyBiddingResult(result, new AdapterProxy.BidResultCallback() {
            @Override
            public void onWin(long winEcpm, long lossEcpm) {
                curAd.setBidEcpm(winEcpm, lossEcpm);
            }

            @Override
            public void onLose(int failReasonCode, AdExposureFailedReason failedReason) {
                curAd.reportAdExposureFailed(failReasonCode, failedReason);
            }
        });
    }


    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        return AdapterProxy.getBiddingToken(context, localExtras, serverExtras);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (ksRewardVideoAd != null) {
            // Media extras come from AdapterProxy.getRequestId applied to the ad's media extra
            // info.
            return AdapterProxy.getRequestId(ksRewardVideoAd.getMediaExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtras, Map<String, Object> serverExtras) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd:" + placementId);
            //判断广告是否有效
            if (isReady()) {
                // Registering here, before playback starts, sends the interaction callbacks below
                // to this adapter.
                ksRewardVideoAd.setRewardAdInteractionListener(this);
                KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
                if (serverExtras != null) {
                    Object obj = serverExtras.get("playDirection");
                    // Only the string "1" switches to landscape.
                    if (obj != null && obj.equals("1")) {
                        builder.showLandscape(true);
                    }
                    obj = serverExtras.get("autoPlayMuted");
                    // Sound is on only when autoPlayMuted is the string "0"; a missing value or
                    // "1" turns the sound off.
                    builder.videoSoundEnable(obj != null && obj.equals("0"));

                    try {
                        // For bidding type 0, the server's eCpm is set as the winning price with a
                        // loss price of 0, e.g. "150" gives setBidEcpm(150, 0). A parse failure is
                        // ignored and the show goes on.
                        if (getBiddingType() == 0) {
                            obj = serverExtras.get("eCpm");
                            if (obj != null) {
                                long ecpm = NumberUtils.parseLong(obj);
                                ksRewardVideoAd.setBidEcpm(ecpm, 0L);
                            }
                        }
                    } catch (Exception ignore) {

                    }
                }
                ksRewardVideoAd.showRewardVideoAd(activity, builder.build());
            } else {
                callVideoAdPlayError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
            }
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            // The internal code, as text, is passed as the second error field.
            this.callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }


    /**
     * 激励视频广告请求失败回调
     *
     * @see #loadAd(Context, Map, Map)
     */
    @Override
    public void onError(int code, String msg) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + ":" + msg);
        // SDK request errors become load failures carrying the SDK's own code and message.
        callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
        LogFactory.getLogger().i(TAG, () -> "onRewardVideoResult: " + (adList == null ? "null" : adList.size()));
        // Keeps the first ad; an empty or null list keeps any ad stored earlier.
        if (adList != null && !adList.isEmpty()) {
            ksRewardVideoAd = adList.get(0);
        }
        // 加载成功
        KsRewardVideoAd curAd = ksRewardVideoAd;
        if (curAd != null) {
            // Only bidding type 1 reports a bid, using the ad's ECPM as a string; load success
            // itself is left to onRewardVideoAdLoad.
            if (getBiddingType() == 1) {
                int ecpm = curAd.getECPM();
                BidPrice bidPrice = new BidPrice(String.valueOf(ecpm));
                callLoadBiddingSuccess(bidPrice);
            }
        }
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
        LogFactory.getLogger().i(TAG, () -> "onRewardVideoResult: " + (adList == null ? "null" : adList.size()));
        // The first ad replaces the stored one and load success is reported; an empty or null list
        // is a load failure with the empty-callback code.
        if (adList != null && !adList.isEmpty()) {
            ksRewardVideoAd = adList.get(0);
            callLoadSuccess();
        } else {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.EMPTY_CALLBACK);
            error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    /**
     * 广告被点击
     */
    @Override
    public void onAdClicked() {
        LogFactory.getLogger().i(TAG, () -> "onAdClicked");
        callVideoAdClick();
    }

    /**
     * 广告页面关闭
     */
    @Override
    public void onPageDismiss() {
        LogFactory.getLogger().i(TAG, () -> "onPageDismiss");
        callVideoAdClosed();

    }

    /**
     * 视频播放出错
     */
    @Override
    public void onVideoPlayError(int what, int extra) {
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayError: " + what + "; " + extra);
        TBError error = TBError.ERROR_ADN_SHOW.copy();
        // The SDK's two codes are appended, e.g. what 1 and extra -1 give "; onVideoPlayError: 1;
        // -1".
        error.setMessage(error.getMessage() + String.format("; onVideoPlayError: %d; %d", what, extra));
        callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoPlayEnd() {
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayEnd");
        callVideoAdPlayComplete();
    }

    /**
     * 视频被跳过
     */
    @Override
    public void onVideoSkipToEnd(long skipTime) {
        LogFactory.getLogger().i(TAG, () -> "onVideoSkipToEnd: " + skipTime);
        this.callVideoAdSkipped();
    }

    /**
     * 视频开始播放
     */
    @Override
    public void onVideoPlayStart() {
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayStart");
        callVideoAdShow();
    }


    @Override
    public void onRewardVerify() {
        LogFactory.getLogger().i(TAG, () -> "onRewardVerify");
        callVideoAdReward(true);
    }

    @Override
    public void onRewardVerify(Map<String, Object> rewardData) {
        LogFactory.getLogger().i(TAG, () -> "onRewardVerify: " + (rewardData == null ? "null" : rewardData));
        // Reward data, when present, is passed along with the reward; otherwise the plain reward
        // call is used, as in the overload above.
        if (rewardData != null) {
            callVideoAdRewardWithData(true, rewardData);
        } else {
            callVideoAdReward(true);
        }
    }

    @Override
    public void onRewardStepVerify(int currentStep, int stepValue) {
        LogFactory.getLogger().i(TAG, () -> "onRewardStepVerify: " + currentStep + ":" + stepValue);
    }

    @Override
    public void onExtraRewardVerify(int extraRewardType) {
        LogFactory.getLogger().i(TAG, () -> "onRewardStepVerify: " + extraRewardType);
    }
}
