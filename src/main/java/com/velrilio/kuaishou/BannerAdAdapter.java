/*
 * Bridges the mediation framework's custom banner adapter to the KsAdSDK banner ad. loadAd turns
 * the server extras into a KsScene and starts the request, with this object as the load listener.
 * onBannerAdLoad or onError then reports the outcome. On success the ad is stored and its view is
 * rendered with this object as the interaction listener, which forwards clicks, shows, closes and
 * show errors. ksBannerAd and bannerView are the shared state that readiness, bidding and extras
 * read and that destroyAd clears. loadAd must run first because getView uses the context it saves.
 */
package com.velrilio.kuaishou;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

public class BannerAdAdapter extends WMCustomBannerAdapter implements KsLoadManager.BannerAdListener, KsBannerAd.BannerAdInteractionListener {
    private static final String TAG = "kuaishou.BannerAdAdapter";

    /**
     * Application context saved by loadAd and passed to getView in onBannerAdLoad; destroyAd
     * clears it.
     */
    private Context appContext;

    private KsBannerAd ksBannerAd;
    private String placementId;

    /**
     * Rendered ad view; it is left unchanged when getView throws, so after a failed first render
     * isReady stays false.
     */
    private View bannerView;

    @Override
    public Object getChannelObject() {
        return ksBannerAd;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            appContext = context.getApplicationContext();
            // A non-String value leaves placementId unchanged, which on a first call is null and
            // then fails the empty check below.
            Object placementIdObj = serverExtra.get("placementId");
            if (placementIdObj instanceof String) {
                placementId = (String) placementIdObj;
            }

            // A trailing L or l is dropped so the id can be parsed as a long later, e.g. "123456L"
            // becomes "123456".
            if (!TextUtils.isEmpty(placementId)) {
                if (placementId.endsWith("L") || placementId.endsWith("l")) {
                    placementId = placementId.substring(0, placementId.length() - 1);
                }
            }

            LogFactory.getLogger().i(TAG, () -> "loadAd:" + placementId);

            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // Orientation defaults to 1 and becomes 2 only when playDirection equals the String
            // "1"; an Integer 1 fails equals and keeps 1.
            int direction = 1;
            Object playDirection = serverExtra.get("playDirection");
            if (playDirection != null) {
                if (playDirection.equals("1")) {
                    direction = 2;
                }
            }
            KsScene.Builder builder = new KsScene.Builder(NumberUtils.parseLong(placementId)).screenOrientation(direction);
            WMAdConfig adConfig = WindMillAd.sharedAds().getAdConfig();
            if (null != adConfig) {
                if (null != adConfig.getCustomController()) {
                    WMCustomController customController = adConfig.getCustomController();
                    boolean canUseSensor = customController.isCanUseSensor();
                    LogFactory.getDebugger().d(TAG, () -> "setSensorStatus: " + customController.isCanUseSensor());
                    // The scene gets sensor type -1 only when the host's controller disallows
                    // sensor use; with no config or controller the builder default stands.
                    if(!canUseSensor) {
                        builder.setSensorType(-1);
                    }
                }
            }
            // With bidding type 0 the string from getHbResponseStr is attached to the request;
            // type 1 instead reports the ad's eCPM after the load.
            if (getBiddingType() == 0) {
                builder.setBidResponseV2(getHbResponseStr());
            }
            KsAdSDK.getLoadManager().loadBannerAd(builder.build(), this);
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return ksBannerAd != null && bannerView != null;
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        // A local copy keeps this ad for the callback even if destroyAd clears the field; with no
        // loaded ad the result is ignored.
        KsBannerAd ksBannerAd = this.ksBannerAd;
        if (ksBannerAd == null) {
            return;
        }

        // AdapterProxy decides win or loss: a win passes both eCPM values to setBidEcpm, and a
        // loss reports the exposure failure reason to the SDK.
        AdapterProxy.notifyBiddingResult(bidResult, new AdapterProxy.BidResultCallback() {
            @Override
            public void onWin(long winEcpm, long lossEcpm) {
                ksBannerAd.setBidEcpm(winEcpm, lossEcpm);
            }

            @Override
            public void onLose(int failReason, AdExposureFailedReason adExposureFailedReason) {
                ksBannerAd.reportAdExposureFailed(failReason, adExposureFailedReason);
            }
        });
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        KsBannerAd ksBannerAd = this.ksBannerAd;
        if (ksBannerAd != null) {
            return AdapterProxy.getRequestId(ksBannerAd.getMediaExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void destroyAd() {
        // Framework cleanup runs first, then the references are dropped so isReady returns false
        // and later bidding notices are ignored.
        super.destroyAd();
        if (bannerView != null) {
            bannerView = null;
        }
        if (ksBannerAd != null) {
            ksBannerAd = null;
        }
        appContext = null;
    }

    @Override
    public void onError(int i, String s) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + i + ":" + s);
        callLoadFail(new WMAdapterError(i, s));
    }

    @Override
    public void onBannerAdLoad(KsBannerAd ksBannerAd) {
        LogFactory.getLogger().i(TAG, () -> "onBannerAdLoad: " + ksBannerAd);
        // A null ad is reported as an empty-callback load failure, and nothing is stored.
        if (ksBannerAd == null) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() +": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
            return;
        }
        this.ksBannerAd = ksBannerAd;
        // A getView failure is only logged and success is still reported, so callers must check
        // isReady before showing.
        try {
            bannerView = ksBannerAd.getView(appContext, this, new KsAdVideoPlayConfig.Builder().build());
        } catch (Throwable e) {
            LogFactory.getLogger().i(TAG, () -> "onBannerAdLoad getView error: " + e.getMessage());
        }
        // The eCPM is sent as a string bid price before callLoadSuccess, e.g. 350 becomes
        // BidPrice("350").
        if (getBiddingType() == 1) {
            int eCPM = ksBannerAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(eCPM)));
        }
        callLoadSuccess();
    }

    @Override
    public void onAdClicked() {
        LogFactory.getLogger().i(TAG, () -> "onAdClicked");
        callBannerAdClick();
    }

    @Override
    public void onAdShow() {
        LogFactory.getLogger().i(TAG, () -> "onAdShow");
        callBannerAdShow();
    }

    @Override
    public void onAdClose() {
        LogFactory.getLogger().i(TAG, () -> "onAdClose");
        callBannerAdClosed();
    }

    @Override
    public void onAdShowError(int errorCode, String errorMsg) {
        LogFactory.getLogger().i(TAG, () -> "onAdShowError: " + errorCode + "; " + errorMsg);
        TBError error = TBError.ERROR_ADN_SHOW.copy();
        // The SDK's code and message are appended, e.g. 3 and "x" give "; onAdShowError: 3; x".
        error.setMessage(error.getMessage() + String.format("; onAdShowError: %d; %s", errorCode, errorMsg));
        callBannerAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }
}
