/*
 * Bridges a reward-video ad object from the com.sigmob.windad library to the mediation base class
 * WMCustomRewardAdapter. loadAd builds a WindRewardVideoAd for the configured placementId,
 * registers this adapter as its listener and starts one of three load paths chosen by
 * getBiddingType(). The library then drives the adapter through the listener callbacks, and each
 * callback forwards to a matching call* method of the base class. The rewardAd field is the shared
 * state: showAd, isReady, notifyBiddingResult and getMediaExtraOption act on it only after loadAd
 * has created it, and destroyAd clears it.
 */
package com.velrilio.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频的映射类
 */
public class RewardAdAdapter extends WMCustomRewardAdapter implements WindRewardVideoAdListener {

    public static final String logTag = "sigmob.RewardAdAdapter";

    /**
     * Read from adapterConfig at the start of each loadAd; destroyAd logs it.
     */
    public String placementId;
    /**
     * Created in loadAd and set back to null by destroyAd; methods that call into it check for
     * null first, or reach it only after isReady() returned true.
     */
    public WindRewardVideoAd rewardAd;

    @Override
    public boolean isReady() {
        // Stays false before loadAd and after destroyAd, so showAd reports not-ready instead of
        // throwing.
        boolean is_ready = false;
        if (rewardAd != null) {
            is_ready = rewardAd.isReady();
        }
        return is_ready;
    }

    /**
     * 1.会传入开发者在 Windmill 平台配置的 adapter 参数信息
     * 2.可以在 traceExtraInfo 变量中获取渠道请求参数
     * 开发者需要解析所需参数,然后调用三方 load 广告的方法,三方返回广告对象之后再调用父类的 callLoadSuccess/callLoadFail 方法
     */
    @Override
    public void loadAd(Context context, Map<String, Object> traceExtraInfo, Map<String, Object> adapterConfig) {
        try {
            // A non-String value throws ClassCastException here, and a null adapterConfig throws
            // NullPointerException; both land in the outer catch and are reported as
            // LOAD_EXCEPTION.
            placementId = (String) adapterConfig.get("placementId");
            LogFactory.getLogger().i(logTag, () -> "loadAd:" + placementId);

            // isEmpty covers both null and "": the load fails with EMPTY_PLACEMENT_ID before any
            // ad object is built, so no library callback follows.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            WindRewardAdRequest request = new WindRewardAdRequest(placementId,
                    "",
                    traceExtraInfo);
            request.setExtOptions(AdapterProxy.createExtOptions(logTag, this));
            rewardAd = new WindRewardVideoAd(request);
            // Registered before loading so the load callbacks reach this adapter.
            rewardAd.setWindRewardVideoAdListener(this);
            // 加载并缓存广告，注意：加载并缓存成功后才能调用show展示广告

            int bidType = getBiddingType();

            // Type 0 loads from the header-bidding response string supplied by the base class,
            // type 1 is real-time bidding, and any other value is a plain placement load. For type
            // 1 the price reaches the base class later, in onRewardAdPreLoadSuccess.
            if (bidType == 0) {
                //2.通过header bidding 进行加载
                String header_bid_response = getHbResponseStr();
                rewardAd.loadAd(header_bid_response);
            } else if (bidType == 1) {
                //3.RTB bidding 进行加载
                try {
                    // The floor is applied only when bidFloor holds an Integer: a Long or String
                    // value throws ClassCastException, which is swallowed (stack trace printed
                    // only in debug logging), and the load continues with no floor.
                    Object bid_floor = adapterConfig.get("bidFloor");
                    if (bid_floor != null) {
                        rewardAd.setBidFloor((Integer) bid_floor);
                    }
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
                rewardAd.setCurrency("CNY");
                rewardAd.loadAd();
            } else {
                //1.普通的代码位加载
                rewardAd.loadAd();
            }
        } catch (Throwable e) {
            // Catches Throwable, so even an Error raised during setup or load becomes a
            // callLoadFail instead of propagating.
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            return;
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> traceExtraInfo, Map<String, Object> adapterConfig) {
        return AdapterProxy.buildBiddingToken(context, traceExtraInfo, adapterConfig);
    }

    @Override
    public Object getChannelObject() {
        return rewardAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (rewardAd != null) {
            return AdapterProxy.getMediaExtraOption(rewardAd.getSaasOptions());
        }
        return super.getMediaExtraOption();
    }


    @Override
    public void notifyBiddingResult(WMBidResult wmBidResult) {
        // The log text comes from the static helpers below and is passed as a supplier, so the
        // string is only built when the logger invokes it.
        LogFactory.getLogger().i(logTag, () -> notifyBiddingResultEx(wmBidResult));
        // With no ad (never loaded or already destroyed), the result is logged but no win or loss
        // notice is sent.
        if (rewardAd != null) {
            Map<String, Object> map = AdapterProxy.castBiddingInfo(wmBidResult);

            LogFactory.getLogger().d(logTag, () -> notifyBiddingResult(map));
            if (wmBidResult.isWin) {
                rewardAd.sendWinNotificationWithInfo(map);
            } else {
                rewardAd.sendLossNotificationWithInfo(map);
            }
        }
    }

    /**
     * These static helpers only format log lines; the one taking a Map shares its name with the
     * overridden notifyBiddingResult but differs in parameter type.
     */
    private static String notifyBiddingResultEx(WMBidResult wmBidResult) {
        return "notifyBiddingResult: " + wmBidResult.isWin + ":" + wmBidResult.winEcpm;
    }

    private static String notifyBiddingResult(Map<String, Object> map) {
        return "notifyBiddingResult map: " + map;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> adapterConfig) {
        try {
            // Not-ready covers both a missing ad and one that has not finished loading.
            if (isReady()) {
                rewardAd.show(options);
            } else {
                TBError error;
                error = TBError.ERROR_ADN_NOT_READY;
                callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Throwable e) {
            // Any Throwable from show becomes a play error: SHOW_TRY_CATCH is sent as the extra
            // code string, and the exception message is kept only as the internal message.
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }

    }

    @Override
    public void destroyAd() {
        LogFactory.getLogger().i(logTag, () -> "destroyAd :" + placementId);
        if (rewardAd != null) {
            rewardAd.destroy();
            // Clearing the field makes a later isReady return false, and turns notifyBiddingResult
            // and getMediaExtraOption into a no-op and a fallback.
            rewardAd = null;
        }
    }

    @Override
    public void onRewardAdPreLoadSuccess(String s) {
        LogFactory.getLogger().i(logTag, () -> "onRewardAdPreLoadSuccess:" + s);
        if (rewardAd != null) {
            // Only RTB (type 1) reports a price here, taken from getEcpm(); load success is
            // reported separately, in onRewardAdLoadSuccess.
            if (getBiddingType() == 1) {
                callLoadBiddingSuccess(new BidPrice(rewardAd.getEcpm()));
            }
        }
    }

    /**
     * Left empty, so a failed preload causes no base-class call.
     */
    @Override
    public void onRewardAdPreLoadFail(String s) {

    }

    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        LogFactory.getLogger().i(logTag, () -> "onRewardAdLoadSuccess:" + placementId);
        callLoadSuccess();

    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        callVideoAdShow();
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        callVideoAdPlayComplete();
    }

    @Override
    public void onRewardAdPlayError(WindAdError error, String placementId) {
        TBError ecpmError = TBError.ERROR_ADN_SHOW.copy();
        // A null error still yields a play error with only the callback name appended; otherwise
        // code and text are appended, e.g. code 500 with "timeout" gives "; onRewardAdPlayError:
        // 500; timeout".
        ecpmError.setMessage(ecpmError.getMessage() + (error == null ? "; onRewardAdPlayError" : String.format("; onRewardAdPlayError: %d; %s", error.getErrorCode(), error.getMessage())));
        callVideoAdPlayError(new WMAdapterError(ecpmError.getErrorCode(), ecpmError.getMessage()));

    }

    @Override
    public void onRewardAdClicked(String placementId) {
        callVideoAdClick();
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        callVideoAdClosed();
    }

    @Override
    public void onRewardAdLoadError(final WindAdError error, String placementId) {
        LogFactory.getLogger().i(logTag, () -> "onRewardAdLoadError:" + error.toString());
        callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {

        LogFactory.getLogger().i(logTag, () ->
                "onRewardAdRewarded: " + (windRewardInfo == null ? "null" : windRewardInfo) +
                        ", placementId: " + placementId);

        // With reward info, its isReward() flag decides the reward, and its String options are
        // copied into an Object map (null when there are no options); with no info at all, the
        // reward is granted as true with no data.
        if (windRewardInfo != null) {
            Map<String, String> options = windRewardInfo.getOptions();
            Map<String, Object> extraInfo = null;
            if (options != null) {
                extraInfo = new HashMap<>();
                extraInfo.putAll(options);
            }
            callVideoAdRewardWithData(windRewardInfo.isReward(), extraInfo);
        } else {
            callVideoAdReward(true);
        }
    }
}
