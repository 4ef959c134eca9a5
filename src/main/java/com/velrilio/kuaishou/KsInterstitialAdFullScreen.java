/*
 * Loads one full-screen video ad from the ad network SDK and serves it as an interstitial through
 * the mediation adapter held by the base class. loadAd registers this object for results.
 * onFullScreenVideoResult stores the first ad and, for bidding type 1, reports its price.
 * onFullScreenVideoAdLoad stores the first ad again and reports load success, or a failure when
 * the list is empty. showAd then attaches this object as the interaction listener and builds the
 * play config from serverExtra; destroy clears the ad and the adapter, after which the
 * adapter-reporting callbacks return early.
 */
package com.velrilio.kuaishou;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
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

public class KsInterstitialAdFullScreen extends KsInterstitialAd implements KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static final String TAG = "kuaishou" + "." + KsInterstitialAdFullScreen.class.getSimpleName();
    /**
     * Set by either result callback; null before a load and after destroy.
     */
    private KsFullScreenVideoAd ksFullScreenVideoAd;

    public KsInterstitialAdFullScreen(WMCustomInterstitialAdapter adapter) {
        super(adapter);
    }

    @Override
    public Object getChannelObject() {
        return ksFullScreenVideoAd;
    }

    @Override
    public void loadAd(String posId, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // After destroy the adapter is null and no request is made.
        if (adapter == null) {
            return;
        }
        KsScene.Builder builder = new KsScene.Builder(NumberUtils.parseLong(posId));
        // Only for bidding type 0 is the adapter's response string attached to the scene.
        if (adapter.getBiddingType() == 0) {
            builder.setBidResponseV2(adapter.getHbResponseStr());
        }
        setSensorStatus(builder); // 设置摇一摇参数
        // Both result callbacks, onError and the interaction events arrive on this object.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(builder.build(), this);
    }


    @Override
    public boolean isReady() {
        // Needs both a stored ad and the ad's own isAdEnable check, so an ad that is no longer
        // enabled counts as not ready at show time.
        return ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable();
    }

    @Override
    public void notifyBiddingResult(WMBidResult info) {
        if (ksFullScreenVideoAd == null) {
            return;
        }
        // The ad is captured in a final local, so the win and loss callbacks act on the ad held
        // now even if destroy later clears the field.
        final KsFullScreenVideoAd ksFullScreenVideoAdSnapshot = ksFullScreenVideoAd;
        AdapterProxy.notifyBiddingResult(info, new AdapterProxy.BidResultCallback() {
            @Override
            public void onWin(long winnerPrice, long secondPrice) {
                ksFullScreenVideoAdSnapshot.setBidEcpm(winnerPrice, secondPrice);
            }

            @Override
            public void onLose(int failReasonCode, AdExposureFailedReason adExposureFailedReason) {
                ksFullScreenVideoAdSnapshot.reportAdExposureFailed(failReasonCode, adExposureFailedReason);
            }
        });
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (ksFullScreenVideoAd != null) {
            return ksFullScreenVideoAd.getMediaExtraInfo();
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
            // The interaction listener is attached just before showing, so playback, click and
            // dismiss events from this ad reach the callbacks below.
            ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(KsInterstitialAdFullScreen.this);

            Object playDirection = serverExtra.get("playDirection");
            Object autoPlayMuted = serverExtra.get("autoPlayMuted");

            KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder();
            // Landscape unless playDirection is absent, "" or "0"; for example, "1" gives
            // landscape and "0" gives portrait.
            builder.showLandscape(playDirection != null && !playDirection.equals("") && !playDirection.equals("0"));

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
                        ksFullScreenVideoAd.setBidEcpm(NumberUtils.parseLong(eCpmObj), 0);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
            ksFullScreenVideoAd.showFullScreenVideoAd(activity, builder.build());
        } else {
            // Reached when no ad is stored or the ad reports it is not enabled; a not-ready play
            // error is reported instead.
            adapter.callVideoAdPlayError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
        }

    }

    @Override
    public void destroy() {
        if (ksFullScreenVideoAd != null) {
            ksFullScreenVideoAd = null;
        }
        // Once the adapter is dropped, later SDK callbacks only log.
        adapter = null;
    }

    @Override
    public void onError(int code, String msg) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + ":" + msg);
        if (adapter == null) {
            return;
        }
        // The SDK's code and message are passed to the adapter unchanged.
        adapter.callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoResult: " + (adList == null ? "null" : adList.size()));
        if (adapter == null) {
            return;
        }
        if (adList != null && !adList.isEmpty()) {
            // Only the first ad is kept. Load success is not reported here; that happens in
            // onFullScreenVideoAdLoad, and an empty list here reports nothing.
            ksFullScreenVideoAd = adList.get(0);
            // For bidding type 1 the ad's eCPM is reported as a string bid price; for example,
            // 1500 becomes BidPrice("1500").
            if (adapter.getBiddingType() == 1) {
                int price = ksFullScreenVideoAd.getECPM();
                BidPrice bidPrice = new BidPrice(String.valueOf(price));
                adapter.callLoadBiddingSuccess(bidPrice);
            }
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoAdLoad: " + (adList == null ? "null" : adList.size()));
        if (adapter == null) {
            return;
        }
        if (adList != null && !adList.isEmpty()) {
            // Replaces whatever onFullScreenVideoResult stored with the first ad of this list.
            ksFullScreenVideoAd = adList.get(0);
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
    public void onPageDismiss() {
        LogFactory.getLogger().i(TAG, () -> "onPageDismiss");
        if (adapter == null) {
            return;
        }
        // Dismissal of the ad page is what reports the close to the adapter.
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
        LogFactory.getLogger().i(TAG, () -> "onVideoPlayStart");
        if (adapter == null) {
            return;
        }
        // Unlike the express variant, the show is reported to the adapter when video playback
        // starts.
        adapter.callVideoAdShow();
    }

    @Override
    public void onSkippedVideo() {
        LogFactory.getLogger().i(TAG, () -> "onSkippedVideo");
        if (adapter == null) {
            return;
        }
        adapter.callVideoAdSkipped();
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


}
