/*
 * Adapts one ad SDK's splash ad to the mediation layer's custom splash adapter, turning SDK
 * callbacks into the base class's load, bidding, show, click and close events. loadAd builds an
 * AdSlot and starts a request with this object as listener; the SDK then reports load and render
 * results, and only a successful render stores the ad in ttSplashAd. isReady, showAd, the bidding
 * callbacks and destroyAd all act on that stored ad. The hasCalledBiddingResultC2S flag, reset on
 * each load, keeps a client-side bid price from being reported more than once per request.
 */
package com.velrilio.csj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obbezo.sdk.logger.SigmobLog;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.common.util.UIUtils;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

public class SplashAdAdapter extends WMCustomSplashAdapter implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {

    private static final String TAG = "csj.SplashAdAdapter";

    /**
     * Set only in onSplashRenderSuccess and cleared in destroyAd, so a non-null value means a
     * rendered ad can be shown.
     */
    private CSJSplashAd ttSplashAd;

    /**
     * Volatile because SDK callbacks may run on a different thread from loadAd, which resets it;
     * once true, neither load nor render callback reports a price again.
     */
    private volatile boolean hasCalledBiddingResultC2S = false;
    private String placementId;

    @Override
    public Object getChannelObject() {
        return ttSplashAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Reset first so a reused adapter can report a bid price again for this new request.
            hasCalledBiddingResultC2S = false;
            placementId = (String) serverExtra.get("placementId");
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);
            // An empty or missing placement id fails the load right away, before any SDK object is
            // created.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }


            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
            int[] screenSizes = UIUtils.getScreenSize(context);
            int screenWidth = screenSizes[0];
            int screenHeight = screenSizes[1];

            // The SDK takes the express view size in dp, so pixel sizes are converted; with no
            // overrides the full screen size is used.
            float expressViewWidth = UIUtils.px2dip(context, screenWidth);
            float expressViewHeight = UIUtils.px2dip(context, screenHeight);

            int loadTimeout = 5000;
            // Any exception here, such as an override value that is not an Integer, keeps whatever
            // width, height and timeout were set before it, with 5000 ms as the timeout default.
            try {
                Object objectWidth = localExtra.get("ad_key_width");

                // A zero override is ignored, so the screen size stays in force for that
                // dimension.
                if (objectWidth != null && (Integer) objectWidth != 0) {
                    screenWidth = NumberUtils.parseInt(String.valueOf(objectWidth));
                    expressViewWidth = UIUtils.px2dip(context, screenWidth);
                }
                Object objectHeight = localExtra.get("ad_key_height");

                if (objectHeight != null && (Integer) objectHeight != 0) {
                    screenHeight = NumberUtils.parseInt(String.valueOf(objectHeight));
                    expressViewHeight = UIUtils.px2dip(context, screenHeight);
                }
                loadTimeout = getLoadTimeout();
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            // Copied into an unchanging local because loadTimeout is reassigned above and a lambda
            // can only capture a variable that never changes.
            int mLoadTimeout = loadTimeout;
            LogFactory.getLogger().i(TAG, () -> "loadTimeout: " + mLoadTimeout);
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setSupportDeepLink(true);
            // When the bidding type is 0, the slot carries the string from getHbResponseStr() so
            // the SDK loads that specific response.
            if (getBiddingType() == 0) {
                builder.withBid(getHbResponseStr());
            }
            AdSlot adSlot = builder.build();
            ttAdNative.loadSplashAd(adSlot, this, loadTimeout);
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return ttSplashAd != null;
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // The field is read once into a local so a concurrent destroyAd cannot null it between the
        // check and the call.
        CSJSplashAd TTSplashAdSnapshot = ttSplashAd;
        if (TTSplashAdSnapshot != null) {
            return AdapterProxy.getRequestId(TTSplashAdSnapshot.getMediaExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult result) {
        try {
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
            // The proxy decides win or loss from the result and calls back; each callback
            // snapshots the ad and does nothing if it was already destroyed.
            AdapterProxy.notifyBiddingResult(result, new BidResultCallback() {
                @Override
                public void win(Double secPrice) {
                    CSJSplashAd TTSplashAdSnapshot = ttSplashAd;
                    if (TTSplashAdSnapshot == null) {
                        return;
                    }
                    TTSplashAdSnapshot.win(secPrice);
                }

                @Override
                public void loss(Double winPrice, String lossReason, String winBidder) {
                    CSJSplashAd TTSplashAdSnapshot = ttSplashAd;
                    if (TTSplashAdSnapshot == null) {
                        return;
                    }
                    TTSplashAdSnapshot.loss(winPrice, lossReason, winBidder);
                }
            });
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAd(ViewGroup parentView, Map<String, Object> serverExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            if (isReady()) {
                // When the bidding type is 1, the server's eCpm, given as a String, is passed to
                // the ad before showing, for example "12.5" becomes 12.5.
                if (getBiddingType() == 1) {
                    Object price = serverExtra.get("eCpm");
                    if (price != null) {
                        ttSplashAd.setPrice(Double.parseDouble((String) price));
                    }
                }
                // Registering this adapter as listener here routes the show, click and close
                // callbacks below to the base class.
                ttSplashAd.setSplashAdListener(SplashAdAdapter.this);
                ttSplashAd.showSplashView(parentView);
            } else {
                TBError error = TBError.ERROR_ADN_NOT_READY.copy();
                callSplashAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Throwable throwable) {
            if (LogFactory.getLogger().isDebug()) {
                throwable.printStackTrace();
            }

            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(throwable.getMessage());
            callSplashAdShowError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        LogFactory.getLogger().i(TAG, () -> "destroyAd");
        // The field is read once so the cleanup below works on one ad even if the field changes
        // meanwhile.
        CSJSplashAd ad = ttSplashAd;
        if (ad != null) {
            // Listeners are detached and the view is removed from its parent in their own try
            // block, so a failure there still lets the SDK object be destroyed.
            try {
                ad.setSplashAdListener(null);
                ad.setDownloadListener(null);
                View adView = ad.getSplashView();
                if (adView != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                }
            } catch (Throwable e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            try {
                ad.getMediationManager().destroy();
            } catch (Throwable e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                // Cleared in finally so isReady turns false even when the SDK destroy throws.
                ttSplashAd = null;
            }
        }
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd TTSplashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashLoadSuccess");
        // With the bidding type 1, a price is reported here only if the ad's extra info has one;
        // with no price the flag stays false and the render callback reports instead.
        if (!hasCalledBiddingResultC2S && getBiddingType() == 1) {
            String price = getPrice(TTSplashAd, null);
            SigmobLog.i(getClass().getSimpleName() + " onSplashLoadSuccess eCpm = " + price);
            if (!TextUtils.isEmpty(price)) {
                hasCalledBiddingResultC2S = true;
                callLoadBiddingSuccess(new BidPrice(price));
            }
        }
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        LogFactory.getLogger().i(TAG, () -> "onSplashLoadFail: " + (error == null ? "null" : error.getCode() + ":" + error.getMsg()));
        callLoadFail(new WMAdapterError(error.getCode(), AdapterProxy.getReason(error.getMsg()), error.getMsg()));
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd splashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashRenderSuccess");
        if (splashAd == null) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.EMPTY_CALLBACK);
            error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            return;
        }

        // Storing the ad here, not on load success, keeps isReady false until the ad has rendered.
        ttSplashAd = splashAd;

        // If load success did not report a price, one is reported now, with "0" used when none is
        // found, so a bidding request under type 1 always gets a price before callLoadSuccess.
        if (!hasCalledBiddingResultC2S && getBiddingType() == 1) {

            String price = getPrice(splashAd, "0");
            SigmobLog.i(getClass().getSimpleName() + " onSplashRenderSuccess eCpm = " + price);

            hasCalledBiddingResultC2S = true;
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess();
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        LogFactory.getLogger().i(TAG, () -> "onSplashRenderFail: " + (error == null ? "null" : error));
        callLoadFail(new WMAdapterError(error.getCode(), AdapterProxy.getReason(error.getMsg()), error.getMsg()));
    }

    @Override
    public void onSplashAdShow(CSJSplashAd TTSplashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashAdShow");
        callSplashAdShow();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd TTSplashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashAdClick");
        callSplashAdClick();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd TTSplashAd, int i) {
        LogFactory.getLogger().i(TAG, () -> "onSplashAdClose");
        callSplashAdClosed();
    }

    /**
     * Reads the "price" key of the ad's media extra info as a String, for example a value of 1200
     * gives "1200"; a null ad, null map, missing key or exception gives defaultPrice.
     */
    private static String getPrice(CSJSplashAd ttSplashAd, String defaultPrice) {
        if (ttSplashAd == null) {
            return defaultPrice;
        }
        try {
            Map<String, Object> mediaExtraInfo = ttSplashAd.getMediaExtraInfo();
            if (mediaExtraInfo == null) {
                return defaultPrice;
            }
            Object price = mediaExtraInfo.get("price");
            return price != null ? String.valueOf(price) : defaultPrice;
        } catch (Exception e) {
            SigmobLog.e(e.getMessage());
        }
        return defaultPrice;
    }
}
