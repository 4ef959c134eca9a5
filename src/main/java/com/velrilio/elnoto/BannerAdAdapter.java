/*
 * Adapts a TTAdSdk express banner to the host's custom banner adapter contract. loadAd checks for
 * an Activity and a placement id, works out the accepted size in dp, and asks the SDK for one
 * banner with this object as listener. onNativeExpressAdLoad keeps the first ad, wires click, show
 * and dislike callbacks, and starts rendering. Load success is reported only from onRenderSuccess,
 * which also stores the view that getBannerView and isReady depend on. Load failures from argument
 * checks, SDK errors, empty results or rendering go to callLoadFail, and destroyAd releases the ad
 * and the view.
 */
package com.velrilio.elnoto;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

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

/**
 * Elnoto bannerAdapter
 */
public class BannerAdAdapter extends WMCustomBannerAdapter implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    private static final String TAG = "elnoto.BannerAdAdapter";
    /**
     * The single ad kept from the load callback. It is null until onNativeExpressAdLoad receives
     * an ad, and null again after destroyAd.
     */
    private TTNativeExpressAd ttNativeExpressAd;

    private String placementId;

    /**
     * Held weakly so the adapter does not keep the Activity alive. It is read later to attach the
     * dislike callback.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set only in onRenderSuccess. isReady needs it together with the ad.
     */
    private View bannerView;

    @Override
    public Object getChannelObject() {
        return ttNativeExpressAd;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> extra) {

        try {
            // The SDK load and the dislike callback need an Activity. Any other Context fails at
            // once with the NEED_ACTIVITY internal code, and no request is made.
            if (!(context instanceof Activity)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.NEED_ACTIVITY);
                tbError.setMessage(tbError.getMessage() + ": 传入的 context 必须为 activity");
                callLoadFail(
                        new WMAdapterError(
                                tbError.getErrorCode(),
                                tbError.getExtraErrorCode(),
                                tbError.getMessage())
                );
                return;
            }
            float widthDp = 0;
            float heightDp = 0;
            try {
                if (localExtra != null) {
                    Object mExpressViewWidth = localExtra.get("ad_key_width");
                    // Any numeric value, such as an Integer, a Float or a numeric String, is parsed
                    // as a float. A zero value leaves the width at zero for the adSize fallback.
                    if (mExpressViewWidth != null) {
                        widthDp = Float.parseFloat(String.valueOf(mExpressViewWidth));
                    }

                    Object mExpressViewHeight = localExtra.get("ad_key_height");
                    if (mExpressViewHeight != null) {
                        heightDp = Float.parseFloat(String.valueOf(mExpressViewHeight));
                    }
                }
                // If either dimension is missing or zero, both come from the server's adSize
                // string and are halved. For example, "640x100" gives 320 by 50 dp. A missing or
                // malformed adSize throws, and the sizes keep whatever values they had when it
                // threw.
                if (widthDp == 0 || heightDp == 0) {
                    String adSize = (String) extra.get("adSize");
                    int startIndex = adSize.indexOf("x");
                    widthDp = Float.parseFloat(adSize.substring(0, startIndex)) / 2f;
                    heightDp = Float.parseFloat(adSize.substring(startIndex + 1)) / 2f;
                }
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            placementId = (String) extra.get("placementId");
            // Kept for onNativeExpressAdLoad, which attaches the dislike callback to this
            // Activity.
            activityRef = new WeakReference<>((Activity) context);
            // Copies are needed because the logging lambda can capture only effectively final
            // locals.
            float finalWidthDp = widthDp;
            float finalHeightDp = heightDp;
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + ":" + finalWidthDp + ":" + finalHeightDp);
            // An empty or missing placement id fails the load with the EMPTY_PLACEMENT_ID internal
            // code.
            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 141");
                callLoadFail(
                        new WMAdapterError(
                                tbError.getErrorCode(),
                                tbError.getExtraErrorCode(),
                                tbError.getMessage())
                );
                return;
            }

            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // Only one ad is requested, which is why the load callback reads just the first list
            // element.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(widthDp, heightDp)
                    .setAdCount(1);
            // The result arrives in onError or onNativeExpressAdLoad on this object.
            ttAdNative.loadBannerExpressAd(builder.build(), this);

        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(
                    new WMAdapterError(
                            tbError.getErrorCode(),
                            tbError.getExtraErrorCode(),
                            tbError.getMessage())
            );
        }
    }


    @Override
    public boolean isReady() {
        // True only after a render has succeeded and before destroyAd clears the fields.
        return ttNativeExpressAd != null && bannerView != null;
    }


    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Reads the field once, so the null check and the uses below see the same object.
        final TTNativeExpressAd ttNativeExpressAd = this.ttNativeExpressAd;
        if (ttNativeExpressAd != null) {
            final Map<String, Object> extraOption = AdapterProxy.getExtraOption();
            Map<String, Object> mediaExtraInfo = ttNativeExpressAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object requestId = mediaExtraInfo.get("request_id");
                if (requestId != null) {
                    // The request id is put first and the shared options after, so a request_id
                    // key in the shared options overrides the ad's own value.
                    Map<String, Object> ret = new HashMap<>();
                    ret.put("request_id", requestId);
                    ret.putAll(extraOption);
                    return ret;
                }
            }
            // Without a request id, the shared options are returned as they are.
            return extraOption;
        }
        // Before a load or after destroy, the superclass default is used.
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult result) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        try {
            final TTNativeExpressAd ttNativeExpressAd = this.ttNativeExpressAd;
            // Nothing is reported before an ad is loaded. Prices arrive as strings and are parsed;
            // a non-numeric value throws and is only logged, so the SDK receives nothing.
            if (ttNativeExpressAd != null && result != null) {
                // On a win, the SDK is given the losing price. On a loss, it gets the winning
                // price together with the mapped reason and the winning channel.
                if (result.isWin) {
                    double lossPrice = Double.parseDouble(result.lossEcpm);
                    ttNativeExpressAd.win(lossPrice);
                } else {
                    double bestPrice = Double.parseDouble(result.winEcpm);
                    ttNativeExpressAd.loss(bestPrice, AdapterProxy.getTTReason(result.loseReason), AdapterProxy.getTTChannel(result.adn));
                }
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Both references are cleared, so afterwards isReady is false and getChannelObject returns
        // null.
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
        if (bannerView != null) {
            bannerView.destroyDrawingCache();
            bannerView = null;
        }
    }

    @Override
    public void onError(int i, String s) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + i + "; " + s);
        // SDK load errors keep the SDK's code and message, with AdapterProxy.getReason deriving
        // the middle argument from the message.
        callLoadFail(new WMAdapterError(i, AdapterProxy.getReason(s), s));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        LogFactory.getLogger().i(TAG, () -> "onNativeExpressAdLoad: " + (list == null ? "null" : list.size()));
        // An empty list or a null first entry fails with the EMPTY_CALLBACK internal code.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            callLoadFail(
                    new WMAdapterError(
                            tbError.getErrorCode(),
                            tbError.getExtraErrorCode(),
                            tbError.getMessage()
                    )
            );
            return;
        }
        ttNativeExpressAd = list.get(0);
        // Click, show and render results come back to this object.
        ttNativeExpressAd.setExpressInteractionListener(this);
        // The dislike callback is attached only while the Activity is still alive. Otherwise the
        // banner loads without it.
        if (activityRef != null && activityRef.get() != null) {
            ttNativeExpressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Choosing a dislike option is reported to the host as the banner closing.
                    callBannerAdClosed();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // A load is not yet a success. The outcome arrives in onRenderSuccess or onRenderFail.
        ttNativeExpressAd.render();
    }


    @Override
    public void onAdClicked(View view, int i) {
        LogFactory.getLogger().i(TAG, () -> "onAdClicked: " + view + "; " + i);
        callBannerAdClick();
    }

    @Override
    public void onAdShow(View view, int i) {
        LogFactory.getLogger().i(TAG, () -> "onAdShow: " + view + "; " + i);
        callBannerAdShow();
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        LogFactory.getLogger().i(TAG, () -> "onRenderFail: " + view + "; " + s + "; " + i);
        // A render failure counts as a load failure, using the SDK's code and message.
        callLoadFail(new WMAdapterError(i, s));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogFactory.getLogger().i(TAG, () -> "onRenderSuccess: " + view + "; " + width + "; " + height);
        // The view is read only while the ad object is still set.
        bannerView = ttNativeExpressAd != null ? ttNativeExpressAd.getExpressAdView() : null;
        // When the bidding type is 1, the best eCPM from AdapterProxy is reported as a bid price
        // before load success is called.
        if (ttNativeExpressAd != null && getBiddingType() == 1) {
            String price = AdapterProxy.getBestEcpm(ttNativeExpressAd);
            BidPrice bidPrice = new BidPrice(price);
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess();
    }


}
