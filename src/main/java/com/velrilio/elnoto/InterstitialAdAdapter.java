/*
 * Wraps a TTAdSdk full-screen video ad as a WMCustomInterstitialAdapter. loadAd builds an AdSlot
 * and passes this object as the load listener. onFullScreenVideoAdLoad stores the ad, registers
 * this object and a download listener on it, and reports the bid price and load success according
 * to the bidding and fill types. showAd resets the per-show flags and shows the ad. onAdClose,
 * onDestroy of tracked proxy activities and destroyAd all pass the same isShown/callClosed guard,
 * so a close is reported at most once after each showAd.
 */
package com.velrilio.elnoto;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements both the load listener and the interaction listener, so the SDK calls back into this
 * one object for loading and for playback events.
 */
public class InterstitialAdAdapter extends WMCustomInterstitialAdapter implements TTAdNative .FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private static final String TAG = "elnoto.InterstitialAdAdapter";

    /**
     * Set only by onFullScreenVideoAdLoad with a non-null ad and cleared in destroyAd. A non-null
     * value is the readiness signal used by isReady, getChannelObject, getMediaExtraOption and
     * notifyBiddingResult.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd;

    private String placementId;
    private final String ttNamePrefix = "com.bytedance";

    @Override
    public Object getChannelObject() {
        return ttFullScreenVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // A non-String value throws ClassCastException, and a null serverExtra throws
            // NullPointerException. Both are caught below and reported as a load exception.
            placementId = (String) serverExtra.get("placementId");
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);

            // A null or empty id fails the load with EMPTY_PLACEMENT_ID and returns before the SDK
            // is called.
            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
            // 创建专用的广告插槽
            AdSlot.Builder slotBuilder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setUserID("");

            Object mediaTemplateType = serverExtra.get("templateType");
            // The comparison uses Object.equals, so only a null value, the String "" or the String
            // "0" sets the 500x500 express size. An Integer 0 or the String "1" leaves the size
            // unset.
            if (mediaTemplateType == null || mediaTemplateType.equals("") || mediaTemplateType.equals("0")) {
                slotBuilder.setExpressViewAcceptedSize(500, 500);
            }

            // 是否是通过bidding的方式拿到的广告
            if (getBiddingType() == 0) {
                // Under bidding type 0 the slot carries the string from getHbResponseStr.
                slotBuilder.withBid(getHbResponseStr());
            }
            // The slot is built before the mediation slot is attached below. The AdSlot passed
            // to the load call is therefore the one built here.
            AdSlot adSlot = slotBuilder.build();

            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setExtraObject("show_adn_load_error_detail", true)
                    .build();
            slotBuilder.setMediationAdSlot(mediationAdSlot);
            // The SDK answers through onError, or through onFullScreenVideoAdLoad and then
            // onFullScreenVideoCached.
            ttAdNative.loadFullScreenVideoAd(adSlot, this);
        } catch (Throwable th) {
            // Any throwable from the steps above becomes a load failure with LOAD_EXCEPTION, with
            // the throwable's message appended. The stack trace is printed only in debug logging.
            if (LogFactory.getLogger().isDebug()) {
                th.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + th.getMessage());
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // Stays true from a successful load until destroyAd, even after the ad has been shown.
        return ttFullScreenVideoAd != null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Reads the field once so that the null check and the use see the same reference.
        TTFullScreenVideoAd videoAd = ttFullScreenVideoAd;
        if (videoAd != null) {
            Map<String, Object> extraOpt = AdapterProxy.getExtraOption();
            Map<String, Object> reqIdMap = AdapterProxy.getRequestId(videoAd.getMediaExtraInfo());
            if (reqIdMap != null) {
                // putAll lets the extra options overwrite request-id entries that share a key.
                // When no request-id map comes back, the extra-options map itself is returned.
                reqIdMap.putAll(extraOpt);
            } else {
                reqIdMap = extraOpt;
            }
            return reqIdMap;
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
        try {
            TTFullScreenVideoAd fullScreenVideoAd = ttFullScreenVideoAd;
            if (fullScreenVideoAd != null && bidResult != null) {
                if (bidResult.isWin) {
                    // Double.parseDouble throws on a null or non-numeric string. The catch below
                    // swallows it, so the SDK gets neither win nor loss. For example, winEcpm
                    // "12.5" leads to loss(12.5, ...).
                    fullScreenVideoAd.win(Double.parseDouble(bidResult.lossEcpm));
                } else {
                    fullScreenVideoAd.loss(Double.parseDouble(bidResult.winEcpm),
                            AdapterProxy.getTTReason(bidResult.loseReason), AdapterProxy.getTTChannel(bidResult.adn));
                }
            }
        } catch (Throwable th) {
            if (LogFactory.getLogger().isDebug()) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> extraMap) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            if (isReady()) {
                if (extraMap.containsKey("auto_close_callback")) {
                    // Only changes when the key is present, so otherwise the value from an earlier
                    // show stays. "1" enables auto close, and any other value, such as "0",
                    // disables it.
                    enableAutoClose = "1".equals(extraMap.get("auto_close_callback"));
                }
                if (getBiddingType() == 1) {
                    // Under bidding type 1 the price comes from the "eCpm" string. A non-String
                    // value throws ClassCastException, which is reported below as a show error.
                    Object ecpm = extraMap.get("eCpm");
                    if (ecpm != null)
                        ttFullScreenVideoAd.setPrice(Double.parseDouble((String) ecpm));
                }
                // Starts a new show: a close may be reported again, and the proxy-activity count
                // starts from empty.
                isShown = true;
                callClosed = false;
                activityRefArray.clear();
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            } else {
                // Showing before a successful load, or after destroyAd, reports a play error
                // instead of throwing.
                TBError tbError = TBError.ERROR_ADN_NOT_READY.copy();
                callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
            }
        } catch (Throwable th) {
            if (LogFactory.getLogger().isDebug()) {
                th.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            tbError.setInternalCode(TBError.SHOW_TRY_CATCH);
            tbError.setMessage(tbError.getMessage() + "; 渠道展示崩溃异常");
            tbError.setInternalMsg(th.getMessage());

            // Passes the internal code as a string in the second slot, unlike the load failures,
            // which pass getExtraErrorCode.
            callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), String.valueOf(tbError.getInternalCode()), tbError.getMessage()));
        }
    }

    /**
     * True from showAd until a close is reported.
     */
    private boolean isShown;
    /**
     * Set once a close has been reported for the current show, and reset only by showAd.
     */
    private boolean callClosed;
    private boolean enableAutoClose;

    /**
     * Weak references, so the tracked proxy activities stay collectible. Entries are added in
     * onCreate and removed in onDestroy.
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();


    @Override
    public void destroyAd() {
        // With auto close on, destroying a shown but unclosed ad reports the close before the base
        // class tears down.
        if (enableAutoClose && isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
        super.destroyAd();
        TTFullScreenVideoAd videoAd = ttFullScreenVideoAd;
        if (videoAd != null) {
            // Clearing the reference makes isReady false, so a later showAd reports
            // ERROR_ADN_NOT_READY.
            ttFullScreenVideoAd = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Records a proxy-type activity only while a shown ad has auto close enabled. Activities
        // of other types are never counted.
        if (enableAutoClose && isShown && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
            LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
            activityRefArray.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (enableAutoClose && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
            Iterator<WeakReference<Activity>> iterator = activityRefArray.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> next = iterator.next();
                // Removes the first entry whose referent equals the destroyed activity. Entries
                // whose referent has been collected never match and stay in the list.
                if (activity.equals(next.get())) {
                    LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                    iterator.remove();
                    break;
                }
            }
            // The close is reported only when no tracked activity remains. For example, if two
            // proxies were created, the close fires after the second is destroyed. A proxy
            // destroyed while the list is already empty also fires it if the ad is shown and
            // unclosed.
            if (activityRefArray.isEmpty()) {
                if (isShown && !callClosed) {
                    isShown = false;
                    callClosed = true;
                    callVideoAdClosed();
                }
            }
        }
    }


    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + "; " + message);
        // The SDK code is passed unchanged, and the message is mapped through
        // AdapterProxy.getReason for the second field.
        callLoadFail(new WMAdapterError(code, AdapterProxy.getReason(message), message));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoAdLoad: " + (ad != null ? ad : "null"));
        // A null ad fails the load with EMPTY_CALLBACK, and the stored ad stays as it was.
        if (ad == null) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
            return;
        }
        ttFullScreenVideoAd = ad;
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
        ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
            private boolean startDownload = false;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // startDownload belongs to this listener instance, so callVideoAdDownload fires
                // only on the first active-progress event of each loaded ad.
                if (!startDownload) {
                    LogFactory.getLogger().i(TAG, () -> "onDownloadActive");
                    startDownload = true;
                    callVideoAdDownload();
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
        if (getBiddingType() == 1) {
            // The bid price is reported before any load success, and its value comes from
            // AdapterProxy.getBestEcpm on the loaded ad.
            BidPrice bidPrice = new BidPrice(AdapterProxy.getBestEcpm(ttFullScreenVideoAd));
            callLoadBiddingSuccess(bidPrice);
        }

        // Fill type 1 reports success as soon as the ad object arrives. Fill type 0 waits for the
        // cached callback, onFullScreenVideoCached(ad). Each path reports at most once per load.
        if (getFillType() == 1) {
            LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoAdLoad callLoadSuccess");
            callLoadSuccess();
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // The no-argument cached variant only logs, and success for fill type 0 comes from the
        // overload below.
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoCached");
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoCached: " + (ad != null ? ad : "null"));
        // With fill type 0, load success waits for this callback. Other fill types do nothing
        // here.
        if (getFillType() == 0) {
            LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoCached callLoadSuccess");
            callLoadSuccess();
        }
    }

    @Override
    public void onAdShow() {
        LogFactory.getLogger().i(TAG, () -> "onAdShow");
        callVideoAdShow();
    }

    @Override
    public void onAdVideoBarClick() {
        LogFactory.getLogger().i(TAG, () -> "onAdVideoBarClick");
        callVideoAdClick();
    }

    @Override
    public void onAdClose() {
        LogFactory.getLogger().i(TAG, () -> "onAdClose");
        // Uses the same guard as destroyAd and onDestroy, so whichever path runs first reports the
        // close.
        if (isShown && !callClosed) {
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
    }

    @Override
    public void onVideoComplete() {
        LogFactory.getLogger().i(TAG, () -> "onVideoComplete");
        callVideoAdPlayComplete();
    }

    @Override
    public void onSkippedVideo() {
        LogFactory.getLogger().i(TAG, () -> "onSkippedVideo");
        callVideoAdSkipped();
    }
}
