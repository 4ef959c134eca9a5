/*
 * Connects a mediation banner slot to the bytedance open ad SDK's express banner. loadAd checks
 * the context and placement, works out a view size, and requests one banner with this object as
 * the load listener. onNativeExpressAdLoad keeps the first ad, attaches the interaction and
 * dislike listeners, and calls render. onRenderSuccess stores the rendered view and reports
 * success, while onError and onRenderFail report failure. isReady needs both the ad and its view,
 * and destroyAd clears both of them along with the activity reference.
 */
package com.velrilio.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdAdapter extends WMCustomBannerAdapter implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    private static final String TAG = "csj.BannerAdAdapter";

    /**
     * Set only in onRenderSuccess and cleared in destroyAd, so a non-null value means the ad has
     * rendered at least once.
     */
    private View bannerView;
    /**
     * Holds the first ad from the load callback; the bid callbacks, getMediaExtraOption and
     * isReady all read it.
     */
    private TTNativeExpressAd ttNativeExpressAd;
    private String placementId;
    /**
     * Weak, so the adapter does not keep the activity alive; onNativeExpressAdLoad uses it for the
     * dislike dialog only if it has not been collected.
     */
    private WeakReference<Activity> activityRef;

    @Override
    public Object getChannelObject() {
        return ttNativeExpressAd;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> customExtras) {
        try {
            // A non-Activity context fails at once with NEED_ACTIVITY, before any size parsing,
            // because the context is later cast to Activity for activityRef.
            if (!(context instanceof Activity)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.NEED_ACTIVITY);
                error.setMessage(error.getMessage() + ": 传入的 context 必须为 activity");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            float expressViewWidth = 0;
            float expressViewHeight = 0;
            try {
                if (localExtras != null) {
                    Object key_width = localExtras.get("ad_key_width");
                    // Any numeric value, such as an Integer, a Float or a numeric String, is parsed
                    // as a float. A zero value leaves the size at 0 for the adSize fallback.
                    if (key_width != null) {
                        expressViewWidth = Float.parseFloat(String.valueOf(key_width));
                    }
                    Object key_height = localExtras.get("ad_key_height");
                    if (key_height != null) {
                        expressViewHeight = Float.parseFloat(String.valueOf(key_height));
                    }
                }
                // If either dimension is still zero, both are replaced from the "adSize" string
                // "WxH", each halved; for example "640x100" gives 320 by 50. A missing or
                // malformed adSize (or a null customExtras) throws here; the catch below swallows
                // it and loading continues with whatever sizes were already set.
                if (expressViewWidth == 0 || expressViewHeight == 0) {
                    String adSize = (String) customExtras.get("adSize");
                    int index = adSize.indexOf("x");
                    expressViewWidth = Float.parseFloat(adSize.substring(0, index)) / 2.0f;
                    expressViewHeight = Float.parseFloat(adSize.substring(index + 1)) / 2.0f;
                }
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            placementId = (String) customExtras.get("placementId");
            activityRef = new WeakReference<Activity>((Activity) context);

            // Effectively final copies so that the logging lambda can capture the sizes.
            float finalWidth = expressViewWidth;
            float finalHeight = expressViewHeight;
            LogFactory.getLogger().i(TAG, () -> {
                return "loadAd: " + placementId + ":" + finalWidth + ":" + finalHeight;
            });

            // An empty or missing placementId fails with EMPTY_PLACEMENT_ID before the SDK is
            // called.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            TTAdNative adManager = TTAdSdk.getAdManager().createAdNative(context);
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(1);
            // Only bidding type 0 attaches the getHbResponseStr response to the slot; bidding type
            // 1 reports its price later, in onRenderSuccess.
            if (getBiddingType() == 0) {
                adSlotBuilder.withBid(getHbResponseStr());
            }
            adManager.loadBannerExpressAd(adSlotBuilder.build(), this);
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
        // Both are needed because the ad object exists as soon as the load finishes, but the view
        // only exists once rendering has succeeded.
        return ttNativeExpressAd != null && bannerView != null;
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtras, Map<String, Object> customExtras) {
        return AdapterProxy.getBiddingToken(context, localExtras, customExtras);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Exposes only "request_id" from the SDK's extra info and drops every other key; if the
        // ad, the info or the id is missing, it falls back to the superclass result.
        if (ttNativeExpressAd != null) {
            Map<String, Object> mediaExtraInfo = ttNativeExpressAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object request_id = mediaExtraInfo.get("request_id");
                if (request_id != null) {
                    Map<String, Object> mediaExtraOptionMap = new HashMap<>();
                    mediaExtraOptionMap.put("request_id", request_id);
                    return mediaExtraOptionMap;
                }
            }
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> {
            return "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm;
        });
        try {

            // AdapterProxy decides between win and loss and calls back. Each branch reads the
            // field into a local, so an ad destroyed before the call is skipped rather than
            // dereferenced.
            AdapterProxy.notifyBiddingResult(bidResult, new BidResultCallback() {
                @Override
                public void win(Double loseEcpm) {
                    TTNativeExpressAd nativeExpressAd = ttNativeExpressAd;
                    if (nativeExpressAd == null) {
                        return;
                    }
                    nativeExpressAd.win(loseEcpm);
                }

                @Override
                public void loss(Double winEcpm, String lossReason, String adnId) {
                    TTNativeExpressAd nativeExpressAd = ttNativeExpressAd;
                    if (nativeExpressAd == null) {
                        return;
                    }
                    nativeExpressAd.loss(winEcpm, lossReason, adnId);
                }
            });
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroyAd() {
        // The SDK ad is destroyed and nulled first. The view is then detached from its parent so
        // the host layout stops holding it. Nulling both fields makes isReady false afterwards.
        super.destroyAd();
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
        if (bannerView != null) {
            bannerView.destroyDrawingCache();
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
            this.bannerView = null;
        }
        activityRef = null;
    }

    @Override
    public void onError(int code, String message) {
        LogFactory.getLogger().i(TAG, () -> {
            return "onError: " + code + "; " + String.valueOf(message);
        });
        // The SDK error code is passed through unchanged, with a reason that
        // AdapterProxy.getReason derives from the message.
        callLoadFail(new WMAdapterError(code, AdapterProxy.getReason(message), message));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        LogFactory.getLogger().i(TAG, () -> {
            return "onNativeExpressAdLoad: " + (ads == null ? "null" : ads.size());
        });
        // A null list, an empty list or a null first element all fail with EMPTY_CALLBACK; only
        // the first ad is ever used, which matches setAdCount(1).
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.EMPTY_CALLBACK);
            error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            return;
        }
        ttNativeExpressAd = ads.get(0);
        ttNativeExpressAd.setExpressInteractionListener(BannerAdAdapter.this);
        // The dislike callback is attached only while the activity is still reachable; if it has
        // been collected or destroyAd has run, the banner gets no dislike handling.
        if (activityRef != null && activityRef.get() != null) {
            ttNativeExpressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Any dislike choice, whatever its position or value, is reported as the
                    // banner being closed.
                    callBannerAdClosed();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // The load is not reported as a success here; success is reported only after the render
        // result arrives through the interaction listener set above.
        ttNativeExpressAd.render();
    }

    @Override
    public void onAdClicked(View view, int type) {
        LogFactory.getLogger().i(TAG, () -> {
            return "onAdClicked: " + view + "; " + type;
        });
        callBannerAdClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        LogFactory.getLogger().i(TAG, () -> {
            return "onAdShow: " + view + "; " + type;
        });
        callBannerAdShow();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        LogFactory.getLogger().i(TAG, () -> {
            return "onRenderFail: " + view + "; " + msg + "; " + code;
        });
        // A render failure is reported as a load failure, so an ad that loads but cannot render
        // never reaches callLoadSuccess.
        callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogFactory.getLogger().i(TAG, () -> {
            return "onRenderSuccess: " + view + "; " + width + "; " + height;
        });
        if (ttNativeExpressAd != null) {
            // The view is taken from the ad itself, not from the view argument of this callback.
            bannerView = ttNativeExpressAd.getExpressAdView();
        }

        // In bidding type 1, the price comes from the extra info's "price" entry, or "0" if it is
        // absent, and is reported before callLoadSuccess.
        if (ttNativeExpressAd != null && getBiddingType() == 1) {
            String price = "0";
            Map<String, Object> mediaExtraInfo = ttNativeExpressAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object o = mediaExtraInfo.get("price");
                if (o != null) {
                    price = String.valueOf(o);
                }
            }
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess();
    }
}
