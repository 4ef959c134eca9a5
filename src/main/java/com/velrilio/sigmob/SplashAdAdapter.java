/*
 * Bridges a splash ad object from the com.sigmob.windad library to the mediation base class
 * WMCustomSplashAdapter. loadAd builds a WindSplashAD for the configured placementId, passing this
 * adapter as its listener, and loads it by one of three paths chosen by getBiddingType(). The
 * library's callbacks are then forwarded to the base class's call* methods. The splashAd field is
 * the state shared by isReady, showAd, notifyBiddingResult and getMediaExtraOption, all of which
 * need a prior loadAd, while destroyAd releases and clears it.
 */
package com.velrilio.sigmob;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

/**
 * 开屏广告的映射类
 */
public class SplashAdAdapter extends WMCustomSplashAdapter implements WindSplashADListener {

    public static final String logTag = "sigmob.SplashAdAdapter";

    /**
     * Read from adapterConfig at the start of each loadAd; the load and destroy logs print it.
     */
    public String placementId;
    /**
     * Null before loadAd and after destroyAd; isReady and the bidding and option methods check it
     * before use.
     */
    public WindSplashAD splashAd;

    @Override
    public boolean isReady() {
        boolean is_ready = false;
        if (splashAd != null) {
            is_ready = splashAd.isReady();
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
            placementId = (String) adapterConfig.get("placementId");
            // describeLoad is passed as a method reference, so the message is only assembled when
            // the logger calls it.
            LogFactory.getLogger().d(logTag, this::describeLoad);

            // A null or empty id fails the load with EMPTY_PLACEMENT_ID before any ad object
            // exists, so no library callback follows.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }


            // The whole adapterConfig map is given as the request's third argument.
            WindSplashAdRequest request = new WindSplashAdRequest(
                    placementId,
                    "",
                    adapterConfig
            );

            request.setExtOptions(AdapterProxy.createExtOptions(logTag, this));
            request.setDisableAutoHideAd(true);


            // The listener goes in through the constructor, so callbacks are wired before any load
            // starts.
            splashAd = new WindSplashAD(request, this);
            int bidType = getBiddingType();
            // Type 0 loads from the base class's header-bidding response string, type 1 is
            // real-time bidding with optional floor and fixed CNY currency, and any other value is
            // a plain load.
            if (bidType == 0) {
                //2.通过header bidding 进行加载
                String header_bid_response = getHbResponseStr();
                splashAd.loadAd(header_bid_response);
            } else if (bidType == 1) {
                //3.RTB bidding 进行加载
                try {
                    // The floor is set only for an Integer value; any other type throws
                    // ClassCastException, which is swallowed (printed only in debug logging), and
                    // the load goes on without a floor.
                    Object bid_floor = adapterConfig.get("bidFloor");
                    if (bid_floor != null) {
                        splashAd.setBidFloor((Integer) bid_floor);
                    }
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
                splashAd.setCurrency("CNY");
                splashAd.loadAd();
            } else {
                //1.普通的代码位加载
                splashAd.loadAd();
            }


            // Reached only when starting the load threw nothing; the outcome arrives later via
            // onSplashAdLoadSuccess or onSplashAdLoadFail.
            LogFactory.getLogger().d(logTag, () -> " loadAd:" + placementId + " bidType " + bidType);

        } catch (Exception e) {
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
        return splashAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (splashAd != null) {
            return AdapterProxy.getMediaExtraOption(splashAd.getSaasOptions());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult wmBidResult) {

        LogFactory.getLogger().i(logTag, () -> "notifyBiddingResult: " + wmBidResult.isWin + ":" + wmBidResult.winEcpm);

        if (splashAd != null) {
            Map<String, Object> map = AdapterProxy.castBiddingInfo(wmBidResult);
            LogFactory.getLogger().d(logTag, () -> "notifyBiddingResult map: " + map);
            if (wmBidResult.isWin) {
                splashAd.sendWinNotificationWithInfo(map);
            } else {
                splashAd.sendLossNotificationWithInfo(map);
            }
        }
    }

    @Override
    public void showAd(ViewGroup viewGroup, Map<String, Object> extraInfo) {
        try {
            LogFactory.getLogger().d(logTag, () -> " showAd ");
            // Both not-ready branches report ERROR_ADN_NOT_READY through callSplashAdShowError;
            // the outer branch sends a copy of it.
            if (isReady()) {
                if (splashAd != null) {
                    splashAd.show(viewGroup);
                } else {
                    TBError error;
                    error = TBError.ERROR_ADN_NOT_READY;
                    callSplashAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
                }
            } else {
                TBError error = TBError.ERROR_ADN_NOT_READY.copy();
                callSplashAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }

        } catch (Throwable e) {
            // A crash in show is reported with SHOW_TRY_CATCH as the extra code string, and the
            // exception message is kept as the internal message.
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callSplashAdShowError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));

        }
    }

    @Override
    public void destroyAd() {
        LogFactory.getLogger().i(logTag, () -> "destroyAd :" + placementId);
        if (splashAd != null) {
            splashAd.destroy();
            // Clearing the field makes a later isReady return false and turns bidding notices into
            // no-ops.
            splashAd = null;
        }
    }

    @Override
    public void onSplashAdShow(String s) {
        callSplashAdShow();
    }

    @Override
    public void onSplashAdShowError(WindAdError error, String s) {
        TBError ecpmError = TBError.ERROR_ADN_SHOW.copy();
        // The library's error code becomes the internal code and is also appended, with its
        // message, to the reported text.
        ecpmError.setInternalCode(error.getErrorCode());
        ecpmError.setMessage(ecpmError.getMessage() + String.format("; onSplashAdShowError: %d; %s", error.getErrorCode(), error.getMessage()));
        callSplashAdShowError(new WMAdapterError(ecpmError.getErrorCode(), ecpmError.getMessage()));
    }

    @Override
    public void onSplashAdClick(String s) {
        callSplashAdClick();
    }

    @Override
    public void onSplashAdClose(String s) {
        callSplashAdClosed();
    }

    @Override
    public void onSplashAdLoadSuccess(String placementId) {
        LogFactory.getLogger().i(logTag, () -> "onSplashAdLoadSuccess:" + placementId);

        // For RTB (type 1), the getEcpm() price is reported before callLoadSuccess within this one
        // callback; other types go straight to load success. If the ad was already destroyed, the
        // price is skipped but success is still reported.
        if (splashAd != null) {
            if (getBiddingType() == 1) {
                callLoadBiddingSuccess(new BidPrice(splashAd.getEcpm()));
            }
        }
        callLoadSuccess();
    }

    @Override
    public void onSplashAdLoadFail(WindAdError error, String placementId) {
        LogFactory.getLogger().i(logTag, () -> "onSplashAdLoadFail:" + error.toString());
        callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onSplashAdSkip(String placementId) {
        callSplashAdSkipped();
    }

    /**
     * Supplier for the first loadAd log line; it reads placementId at the moment the logger calls
     * it.
     */
    private String describeLoad() {
        return " loadAd:" + placementId;
    }
}
