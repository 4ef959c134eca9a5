/*
 * Loads one interstitial ad from the ad network SDK for a numeric slot id and passes the SDK's
 * load and interaction callbacks on to the mediation adapter held by the base class. loadAd builds
 * a scene and registers this object as the load listener. A non-empty result stores the first ad
 * in ksInterstitialAd, which isReady, showAd, bid notification and getMediaExtraOption all read.
 * showAd registers this object as the interaction listener and builds the play config from
 * serverExtra. destroy clears both the ad and the adapter, after which each callback that reports
 * to the adapter returns early.
 */
package com.velrilio.kuaishou;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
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
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsInterstitialAdExpress extends KsInterstitialAd implements
        KsLoadManager.InterstitialAdListener,
        com.kwad.sdk.api.KsInterstitialAd.AdInteractionListener {
    private static final String TAG = "kuaishou" + "." + KsInterstitialAdExpress.class.getSimpleName();
    /**
     * Null until a non-empty load result arrives, and null again after destroy; isReady depends
     * only on this field.
     */
    public com.kwad.sdk.api.KsInterstitialAd ksInterstitialAd;

    public KsInterstitialAdExpress(WMCustomInterstitialAdapter adapter) {
        super(adapter);
    }

    @Override
    public Object getChannelObject() {
        return ksInterstitialAd;
    }

    @Override
    public void loadAd(String posId, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // After destroy the adapter is null, so loading is a no-op and no listener is registered.
        if (adapter == null) {
            return;
        }
        // posId is parsed as a long slot id for the scene.
        KsScene.Builder builder = new KsScene.Builder(NumberUtils.parseLong(posId));
        // Only for bidding type 0 is the adapter's response string attached to the scene; other
        // types request without it.
        if (adapter.getBiddingType() == 0) {
            builder.setBidResponseV2(adapter.getHbResponseStr());
        }
        setSensorStatus(builder); // 设置摇一摇参数
        // Results come back through onError or onInterstitialAdLoad, because this object is passed
        // as the listener.
        KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), KsInterstitialAdExpress.this);
    }

    @Override
    public boolean isReady() {
        // Only checks that an ad was stored; unlike the full-screen variant it does not ask the ad
        // whether it is still enabled.
        return ksInterstitialAd != null;
    }

    @Override
    public void notifyBiddingResult(WMBidResult info) {
        if (ksInterstitialAd == null) {
            return;
        }
        // The ad is captured in a final local, so the win and loss callbacks act on the ad held
        // now even if destroy later clears the field.
        final com.kwad.sdk.api.KsInterstitialAd ksInterstitialAdSnapshot = ksInterstitialAd;
        // A win passes the winning and second prices to the ad; a loss reports the exposure
        // failure code and reason to it.
        AdapterProxy.notifyBiddingResult(info, new AdapterProxy.BidResultCallback() {
            @Override
            public void onWin(long winnerPrice, long secondPrice) {
                ksInterstitialAdSnapshot.setBidEcpm(winnerPrice, secondPrice);
            }

            @Override
            public void onLose(int failReasonCode, AdExposureFailedReason adExposureFailedReason) {
                ksInterstitialAdSnapshot.reportAdExposureFailed(failReasonCode, adExposureFailedReason);
            }
        });
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (ksInterstitialAd != null) {
            return ksInterstitialAd.getMediaExtraInfo();
        }
        // Before a load, or after destroy, this returns an empty immutable map rather than null.
        return Collections.emptyMap();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        if (adapter == null) {
            return;
        }
        if (isReady()) {
            // The interaction listener is attached just before showing, so click, show, close and
            // playback events from this ad reach the callbacks below.
            ksInterstitialAd.setAdInteractionListener(KsInterstitialAdExpress.this);

            Object playDirection = serverExtra.get("playDirection");
            Object autoPlayMuted = serverExtra.get("autoPlayMuted");

            KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
            // Example: playDirection absent, "" or "0" gives portrait (showLandscape false); "1"
            // or any other value gives landscape.
            if (playDirection == null
                    || playDirection.equals("")
                    || playDirection.equals("0")) {
                builder.showLandscape(false);
            } else {
                builder.showLandscape(true);
            }

            // "1" turns video sound off and "0" turns it on; an empty value or any other value
            // leaves the builder's default.
            if (!TextUtils.isEmpty((CharSequence) autoPlayMuted)) {
                if (autoPlayMuted.equals("1")) {
                    builder.videoSoundEnable(false);
                } else if (autoPlayMuted.equals("0")) {
                    builder.videoSoundEnable(true);
                }
            }
            // For bidding type 0 the server-side eCpm is set as the winning price with a second
            // price of 0; any exception here is swallowed, so the ad is still shown.
            try {
                if (adapter.getBiddingType() == 0) {
                    Object eCpmObj = serverExtra.get("eCpm");
                    if (eCpmObj != null) {
                        ksInterstitialAd.setBidEcpm(NumberUtils.parseLong(eCpmObj), 0);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
            ksInterstitialAd.showInterstitialAd(activity, builder.build());
        } else {
            // Reached when no ad has been stored yet; a not-ready play error is reported instead
            // of showing.
            adapter.callVideoAdPlayError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
        }

    }


    @Override
    public void destroy() {
        if (ksInterstitialAd != null) {
            ksInterstitialAd = null;
        }
        // Once the adapter is dropped, later SDK callbacks only log.
        adapter = null;
    }

    /**
     * 设置摇一摇参数
     */
    private void setSensorStatus(KsScene.Builder builder) {
        // Reads the global ad config; if it or its custom controller is missing, the scene keeps
        // its default sensor setting.
        WMAdConfig adConfig = WindMillAd.sharedAds().getAdConfig();
        if (null != adConfig && null != adConfig.getCustomController()) {
            WMCustomController controller = adConfig.getCustomController();
            boolean isCanUseSensor = controller.isCanUseSensor();
            LogFactory.getDebugger().d(TAG, () -> "setSensorStatus: " + controller.isCanUseSensor());
            if (!isCanUseSensor) {
                // -1 is set as the sensor type only when the controller disallows sensor use.
                builder.setSensorType(-1);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + "; " + msg);
        if (adapter == null) {
            return;
        }
        // The SDK's code and message are passed to the adapter unchanged.
        adapter.callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public void onRequestResult(int adNumber) {
        // Only logged; load success or failure is decided in onInterstitialAdLoad and onError.
        LogFactory.getLogger().i(TAG, () -> "onRequestResult: " + adNumber);
    }

    @Override
    public void onInterstitialAdLoad(List<com.kwad.sdk.api.KsInterstitialAd> adList) {
        LogFactory.getLogger().i(TAG, () -> "onInterstitialAdLoad: " + (adList == null ? "null" : adList.size()));
        if (adapter == null) {
            return;
        }
        if (adList != null && !adList.isEmpty()) {
            // Only the first ad is kept; any further ads in the list are ignored.
            ksInterstitialAd = adList.get(0);
            // For bidding type 1 the ad's eCPM is reported as a string bid price before load
            // success; for example, 1500 becomes BidPrice("1500").
            if (adapter.getBiddingType() == 1) {
                int price = ksInterstitialAd.getECPM();
                BidPrice bidPrice = new BidPrice(String.valueOf(price));
                adapter.callLoadBiddingSuccess(bidPrice);
            }
            adapter.callLoadSuccess();
        } else {
            // A null or empty list is reported as a load failure, using a copy of the load error
            // tagged with the empty-callback internal code and an extra note on the message.
            TBError tError = TBError.ERROR_ADN_LOAD.copy();
            tError.setInternalCode(TBError.EMPTY_CALLBACK);
            String msg = tError.getMessage() + ": 加载回调的参数广告对象/列表为空";
            tError.setMessage(msg);
            adapter.callLoadFail(new WMAdapterError(tError.getErrorCode(), tError.getExtraErrorCode(), tError.getMessage()));
        }
    }

    @Override
    public void onAdClicked() {
        LogFactory.getLogger().i(TAG, () -> "onAdClicked");
        if (adapter == null) {
            return;
        }
        adapter.callVideoAdClick();
    }

    @Override
    public void onAdShow() {
        LogFactory.getLogger().i(TAG, () -> "onAdShow");
        if (adapter == null) {
            return;
        }
        adapter.callVideoAdShow();
    }

    @Override
    public void onAdClosed() {
        // Only logged; closing is reported to the adapter from onPageDismiss.
        LogFactory.getLogger().i(TAG, () -> "onAdClosed");
    }

    @Override
    public void onPageDismiss() {
        LogFactory.getLogger().i(TAG, () -> "onPageDismiss");
        if (adapter == null) {
            return;
        }
        adapter.callVideoAdClosed();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayError: " + code + "; " + extra);
        if (adapter == null) {
            return;
        }
        TBError tError = TBError.ERROR_ADN_SHOW.copy();
        // Example: code 3 and extra 7 append "; onVideoPlayError: 3; 7" to the show error message.
        String msg = tError.getMessage() + String.format("; onVideoPlayError: %d; %d", code, extra);
        tError.setMessage(msg);
        adapter.callVideoAdPlayError(new WMAdapterError(tError.getErrorCode(), tError.getMessage()));
    }

    @Override
    public void onVideoPlayEnd() {
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayEnd");
        if (adapter == null) {
            return;
        }
        adapter.callVideoAdPlayComplete();
    }

    @Override
    public void onVideoPlayStart() {
        // Only logged; this variant reports the show from onAdShow.
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayStart");
    }

    @Override
    public void onSkippedAd() {
        LogFactory.getLogger().i(TAG, () -> "onSkippedAd");
        if (adapter == null) {
            return;
        }
        adapter.callVideoAdSkipped();
    }
}
