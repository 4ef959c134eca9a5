/*
 * Connects the mediation framework's interstitial slot to the ad SDK's full-screen video ads.
 * loadAd builds an AdSlot and requests a TTFullScreenVideoAd, with this object as the load
 * listener; once an ad arrives, it is also the ad's interaction listener. Load results become
 * callLoadFail, callLoadBiddingSuccess or callLoadSuccess, and playback events are forwarded as
 * video callbacks. showAd depends on an ad stored by an earlier successful load. The isShown and
 * callClosed flags are shared by onAdClose, onDestroy and destroyAd, so at most one close callback
 * fires per show; the auto-close path also watches SDK proxy activities to notice when the ad page
 * goes away.
 */
package com.velrilio.csj;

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

public class InterstitialAdAdapter extends WMCustomInterstitialAdapter implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private final String ttNamePrefix = "com.bytedance";
    /**
     * Set only in onFullScreenVideoAdLoad and cleared in destroyAd; isReady reports whether it is
     * present.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Taken from serverExtra "auto_close_callback" in showAd. When true, activity tracking and
     * destroyAd may send the close callback even if the SDK never calls onAdClose.
     */
    private boolean enableAutoClose;
    /**
     * isShown marks an open show, and callClosed records that its close callback was already sent.
     * Every close path checks isShown && !callClosed before flipping both, so close fires once per
     * show.
     */
    private boolean isShown;
    private boolean callClosed;

    private static final String TAG = "csj.InterstitialAdAdapter";
    private String placementId;
    /**
     * 以数组方式来维护这个Activity，以防止隐藏式的多次创建和销毁操作导致的数据问题，以此操作来进行应用内页面是否消失的判断
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();

    @Override
    public Object getChannelObject() {
        return ttFullScreenVideoAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // The cast assumes a String; any other type throws ClassCastException, which the catch
            // below reports as a load failure.
            placementId = (String) serverExtra.get("placementId");

            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);


            // A null or empty id fails at once, without calling the SDK.
            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setUserID("");
            // The accepted express size is set only when templateType is absent, "" or "0". Any
            // other value, such as "1", leaves it unset, and an Integer 0 does not equal "0".
            Object templateStyleObj = serverExtra.get("templateType");
            if (templateStyleObj == null || templateStyleObj.equals("") || templateStyleObj.equals("0")) {
                builder.setExpressViewAcceptedSize(500, 500);
            }

            // With bidding type 0, the response string from getHbResponseStr goes into the slot;
            // with type 1, the price is reported after load instead.
            if (getBiddingType() == 0) {
                builder.withBid(getHbResponseStr());
            }

            AdSlot adSlot = builder.build();
            // The result arrives asynchronously in onError or onFullScreenVideoAdLoad, because
            // this adapter is the listener.
            ttAdNative.loadFullScreenVideoAd(adSlot, this);
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }

            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());

            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return ttFullScreenVideoAd != null;
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // The local copy keeps the null check and the call on the same object.
        TTFullScreenVideoAd bannerAd = this.ttFullScreenVideoAd;
        if (bannerAd != null) {
            return AdapterProxy.getRequestId(bannerAd.getMediaExtraInfo());
        }

        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
        try {
            // Win and loss are passed to the ad only while it is held; after destroyAd the result
            // is dropped.
            AdapterProxy.notifyBiddingResult(bidResult, new BidResultCallback() {
                @Override
                public void win(Double adapterPrice) {
                    if (ttFullScreenVideoAd == null) return;
                    ttFullScreenVideoAd.win(adapterPrice);
                }

                @Override
                public void loss(Double winEcpm, String lossReason, String adn) {
                    if (ttFullScreenVideoAd == null) return;
                    ttFullScreenVideoAd.loss(winEcpm, lossReason, adn);
                }
            });
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);

            if (isReady()) {
                // If the key is absent, the value from an earlier show is kept.
                if (serverExtra.containsKey("auto_close_callback")) {
                    enableAutoClose = "1".equals(serverExtra.get("auto_close_callback"));
                }
                // With bidding type 1, the eCpm string is parsed and given to the ad, e.g. "12.5"
                // becomes 12.5. A non-numeric or non-String value throws and is reported by the
                // catch as a show error.
                if (getBiddingType() == 1) {
                    Object price = serverExtra.get("eCpm");
                    if (price != null) {
                        ttFullScreenVideoAd.setPrice(Double.parseDouble((String) price));
                    }
                }

                // These are reset for each show: a show is open, no close has been sent, and proxy
                // activities from earlier shows are forgotten. The empty-list check in onDestroy
                // then reflects this show only.
                isShown = true;
                callClosed = false;
                activityRefArray.clear();
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            } else {
                TBError tbError = TBError.ERROR_ADN_NOT_READY.copy();
                callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }

            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            tbError.setInternalCode(TBError.SHOW_TRY_CATCH);
            tbError.setMessage(tbError.getMessage() + "; 渠道展示崩溃异常");
            tbError.setInternalMsg(e.getMessage());
            callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), String.valueOf(tbError.getInternalCode()), tbError.getMessage()));
        }
    }

    @Override
    public void destroyAd() {

        if (enableAutoClose && isShown && !callClosed) {
            //开启了自动关闭API的情况下，如果destroy的时候，
            //没有关闭的话，那么就需要调用关闭回调
            isShown = false;
            callClosed = true;
            callVideoAdClosed();
        }
        super.destroyAd();
        // Detaching both listeners stops later SDK events from reaching this adapter. Nulling the
        // field makes isReady false.
        TTFullScreenVideoAd ad = ttFullScreenVideoAd;
        if (ad != null) {
            ad.setFullScreenVideoAdInteractionListener(null);
            ad.setDownloadListener(null);
            ttFullScreenVideoAd = null;
        }
        activityRefArray.clear();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        //监听activity，标记当前插屏广告页面是否离开
        try {
            // Records only while auto-close is on and a show is open. Each SDK proxy activity
            // created is kept as a weak reference, so the list does not keep the Activity alive.
            if (enableAutoClose && isShown) {
                if (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity) {
                    LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
                    activityRefArray.add(new WeakReference<>(activity));
                }
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        //监听activity，标记当前插屏广告页面是否离开
        try {
            // Activities that are not proxy activities are ignored.
            if ((enableAutoClose)) {
                if (!(activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
                    return;
                }

                // Only the first entry that refers to this activity is removed.
                Iterator<WeakReference<Activity>> it = activityRefArray.iterator();
                while (it.hasNext()) {
                    WeakReference<Activity> weakReferenceActivity = it.next();
                    if (activity.equals(weakReferenceActivity.get())) {
                        LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                        it.remove();
                        break;
                    }
                }
                // When no recorded proxy activity remains, the ad page counts as gone and close is
                // sent once. If none had been recorded, the first proxy destroy after showAd
                // already closes.
                if (activityRefArray.isEmpty() && isShown && !callClosed) {
                    isShown = false;
                    callClosed = true;
                    callVideoAdClosed();
                }
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + "; " + message);

        // The SDK's code is passed through, and AdapterProxy.getReason derives the second value
        // from the message.
        callLoadFail(new WMAdapterError(code, AdapterProxy.getReason(message), message));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoAdLoad: " + (ad != null ? ad : "null"));
        // A null ad is reported as EMPTY_CALLBACK, and nothing is stored.
        if (ad == null) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 143");
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
            return;
        }

        // The ad is stored before any success callback, so isReady is already true when callers
        // react to it.
        ttFullScreenVideoAd = ad;
        ad.setFullScreenVideoAdInteractionListener(this);
        ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
            // The flag belongs to this listener, so callVideoAdDownload fires on the first
            // progress event only. Each load installs a fresh listener, which resets it.
            private boolean startDownload = false;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
        // Bidding type 1 reports the media extra "price", defaulting to "0"; e.g. an Integer 300
        // becomes "300". This bid callback comes before load success.
        if (getBiddingType() == 1) {
            String price = "0";
            Map<String, Object> map = ttFullScreenVideoAd.getMediaExtraInfo();
            if (map != null) {
                Object priceObj = map.get("price");
                if (priceObj != null) {
                    price = String.valueOf(priceObj);
                }
            }
            callLoadBiddingSuccess(new BidPrice(price));
        }
        //填充类型为 1 时在加载回调里直接通知加载成功，否则等待缓存回调
        if (getFillType() == 1) {
            LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoAdLoad callLoadSuccess");
            callLoadSuccess();
        }
    }

    /**
     * This variant only logs; success is driven by the overload that takes the ad.
     */
    @Override
    public void onFullScreenVideoCached() {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoCached");
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        LogFactory.getLogger().i(TAG, () -> "onFullScreenVideoCached: " + (ad != null ? ad : "null"));

        // Fill type 0 reports success once the video is cached. Fill type 1 already reported it on
        // load, and any other fill type reports neither.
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

        // Whichever of this, onDestroy or destroyAd comes first sends the close; the flags block
        // the others.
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
