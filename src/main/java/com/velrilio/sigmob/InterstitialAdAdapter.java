/*
 * Adapts a WindNewInterstitialAd to the mediation interstitial contract. loadAd builds a request
 * with ext options from AdapterProxy, registers this object as the network listener and loads in
 * one of three ways chosen by the bidding type. The network then calls the listener methods, which
 * forward to the mediation callbacks for load success, bidding price, load failure, show, click,
 * close and play error. The interstitialAd field is the only shared state: replaced on each load,
 * read by isReady, showAd, bidding notification and media options, and cleared by destroyAd.
 */
package com.velrilio.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdAdapter extends WMCustomInterstitialAdapter implements WindNewInterstitialAdListener {
    /**
     * Replaced on every loadAd and set to null by destroyAd; methods below treat null as "no ad".
     */
    public WindNewInterstitialAd interstitialAd;

    public static final String LOG_TAG = "sigmob.InterstitialAdAdapter";

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns null, not a default map, when no ad has been created yet.
        if (interstitialAd != null) {
            return AdapterProxy.getMediaExtraOption(interstitialAd.getSaasOptions());
        }
        return null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> extOption, Map<String, Object> customObject) {
        try {
            // A null customObject or a non-String placementId throws, and the outer catch reports
            // it as LOAD_EXCEPTION.
            String placementId = (String) customObject.get("placementId");
            int interstitialAdType = getInterstitialAdType();

            // 统一均加上该log，程序入口统一打印日志
            LogFactory.getLogger().i(LOG_TAG, () -> buildLoadAdLog(placementId, interstitialAdType));

            // An empty placement id fails the load with EMPTY_PLACEMENT_ID before any network
            // object is created.
            if (TextUtils.isEmpty(placementId)) {
                TBError baseError = TBError.ERROR_ADN_LOAD.copy();
                baseError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                baseError.setMessage(baseError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(baseError.getErrorCode(), baseError.getExtraErrorCode(), baseError.getMessage()));
                return;
            }

            // 静默参数配置
            Map<String, Object> extOptions = AdapterProxy.createExtOptions(LOG_TAG, this);

            WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(placementId, "", customObject);
            // 设置静默参数
            request.setExtOptions(extOptions);
            interstitialAd = new WindNewInterstitialAd(request);
            interstitialAd.setWindNewInterstitialAdListener(this);

            // Type 0 passes the string from getHbResponseStr into loadAd. Type 1 sets an optional
            // floor and the "CNY" currency before a plain load. Any other value does a plain load.
            int biddingType = getBiddingType();
            if (biddingType == 0) {

                interstitialAd.loadAd(getHbResponseStr());

            } else if (biddingType == 1) {

                try {
                    Object bidFloor = customObject.get("bidFloor");
                    if (bidFloor != null) {
                        // The floor must be stored as an Integer. A Long 100L, for example, throws
                        // ClassCastException; that is caught here, the floor is skipped, and the
                        // load still proceeds.
                        interstitialAd.setBidFloor((Integer) bidFloor);
                    }
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
                interstitialAd.setCurrency("CNY");
                interstitialAd.loadAd();

            } else {
                interstitialAd.loadAd();
            }
        } catch (Throwable baseError) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + baseError.getMessage());
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> rewardInfo, Map<String, Object> customObject) {
        try {
            // A missing ad and an ad the network reports as not ready both end in a play error
            // instead of a show.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show(rewardInfo);
            } else {
                TBError baseError = TBError.ERROR_ADN_NOT_READY;
                callVideoAdPlayError(new WMAdapterError(baseError.getErrorCode(), baseError.getMessage()));
            }
        } catch (Throwable baseError) {
            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            tbError.setInternalCode(TBError.SHOW_TRY_CATCH);
            tbError.setMessage(tbError.getMessage() + "; 渠道展示崩溃异常");
            tbError.setInternalMsg(baseError.getMessage());
            // The internal SHOW_TRY_CATCH code is passed as a string in the second argument, and
            // the exception text goes only into the internal message.
            callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), String.valueOf(tbError.getInternalCode()), tbError.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Nulling the field after destroy makes isReady false and turns later bidding
        // notifications into no-ops.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> extParams, Map<String, Object> extraParams) {
        return AdapterProxy.buildBiddingToken(context, extParams, extraParams);
    }

    @Override
    public void notifyBiddingResult(WMBidResult biddingResult) {
        // 日志 notifyBiddingResult
        LogFactory.getLogger().i(LOG_TAG, () -> buildBiddingResultLog(biddingResult));

        // Nothing is sent when no ad exists. Otherwise the converted map goes to the win or loss
        // call according to isWin.
        if (interstitialAd != null) {
            Map<String, Object> info = AdapterProxy.castBiddingInfo(biddingResult);
            // 日志 notifyBiddingResult
            LogFactory.getLogger().d(LOG_TAG, () -> buildBiddingMapLog(info));

            if (biddingResult.isWin) {
                interstitialAd.sendWinNotificationWithInfo(info);
            } else {
                interstitialAd.sendLossNotificationWithInfo(info);
            }
        }
    }

    @Override
    public Object getChannelObject() {
        return interstitialAd;
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // 日志 onInterstitialAdLoadSuccess
        LogFactory.getLogger().i(LOG_TAG, () -> "onInterstitialAdLoadSuccess");
        callLoadSuccess();
    }


    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {
        // Only a non-null, non-empty ecpm is reported. For example, "120" becomes BidPrice("120");
        // if there is no ad or no ecpm, nothing is reported here.
        String ecpm = null;
        if (null != interstitialAd) {
            ecpm = interstitialAd.getEcpm();
        }
        String logEcpm = ecpm;
        // 日志 onInterstitialAdPreLoadSuccess
        LogFactory.getLogger().i(LOG_TAG, () -> "adapterDidLoadBiddingPriceSuccess:" + logEcpm);
        if (null != ecpm && !ecpm.isEmpty()) {
            BidPrice bidPrice = new BidPrice(ecpm);
            callLoadBiddingSuccess(bidPrice);
        }
    }

    @Override
    public void onInterstitialAdPreLoadFail(String s) {

    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
        LogFactory.getLogger().i(LOG_TAG, () -> "onInterstitialAdLoadError: " + (windAdError == null ? "null" : windAdError));
        // Forwards the network's own error code and message unchanged.
        callLoadFail(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
    }

    @Override
    public void onInterstitialAdShow(String placementId) {
        // 日志 onInterstitialAdShow
        LogFactory.getLogger().i(LOG_TAG, () -> "onInterstitialAdShow");

        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        // 日志 onInterstitialAdClicked
        LogFactory.getLogger().i(LOG_TAG, () -> "onInterstitialAdClicked");

        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        // 日志 onInterstitialAdClosed
        LogFactory.getLogger().i(LOG_TAG, () -> "onInterstitialAdClosed");

        callVideoAdClosed();
    }

    @Override
    public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
        LogFactory.getLogger().i(LOG_TAG, () -> "onInterstitialAdShowError: " + (windAdError == null ? "null" : windAdError));

        // A null error leaves only the fixed suffix. Otherwise, for example, code 600100 with
        // message "x" gives "<base message>; onInterstitialAdShowError: 600100; x".
        TBError baseError = TBError.ERROR_ADN_SHOW.copy();
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(baseError.getMessage());
        if (windAdError == null) {
            stringBuffer.append("; onInterstitialAdShowError");
        } else {
            stringBuffer.append(String.format("; onInterstitialAdShowError: %d; %s", windAdError.getErrorCode(), windAdError.getMessage()));
        }
        baseError.setMessage(stringBuffer.toString());
        callVideoAdPlayError(new WMAdapterError(baseError.getErrorCode(), baseError.getMessage()));
    }

    /**
     * Text builders for the log lines above; they are called inside the log lambdas.
     */
    private static String buildLoadAdLog(String placementId, int interstitialAdType) {
        return "loadAd: " + placementId + ":" + interstitialAdType;
    }

    private static String buildBiddingResultLog(WMBidResult biddingResult) {
        return "notifyBiddingResult: " + biddingResult.isWin + ":" + biddingResult.winEcpm;
    }

    private static String buildBiddingMapLog(Map<String, Object> info) {
        return "notifyBiddingResult map: " + info;
    }
}
