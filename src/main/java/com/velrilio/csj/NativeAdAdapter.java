/*
 * Adapts the framework's native ad requests to the SDK's feed and draw formats. loadAd builds one
 * AdSlot, picks a CsjNativeAd implementation from the native subtype and ad type, and hands it the
 * slot and the SDK loader. That object reports back through the AdListener methods here, which
 * turn results into a bid price, load success or load failure. Readiness, express-render mode, bid
 * win/loss and destruction are all delegated to that same object, the one piece of state this
 * adapter keeps across calls.
 */
package com.velrilio.csj;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.List;
import java.util.Map;

public class NativeAdAdapter extends WMCustomNativeAdapter implements CsjNativeAd.AdListener {
    private static final String TAG = "csj.NativeAdAdapter";

    private String placementId;
    /**
     * Chosen in loadAd, released and nulled in destroyAd; every query returns false or falls back
     * while it is null.
     */
    private CsjNativeAd ttNativeAd;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // The cast assumes a String; any other type throws and is reported by the catch as
            // LOAD_EXCEPTION.
            placementId = (String) serverExtra.get("placementId");

            int subType = getNativeSubType();
            int nativeAdType = getNativeAdType();

            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + "; " + subType + "; " + nativeAdType);

            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId);
            // With bidding type 0, the response string goes into the slot.
            if (getBiddingType() == 0) {
                builder.withBid(getHbResponseStr());
            }
            // Bidding type 1 always requests a single ad; other types use getAdCount().
            if (getBiddingType() == 1) {
                builder.setAdCount(1);
            } else {
                builder.setAdCount(getAdCount());
            }

            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // Subtype 1 or 2, combined with ad type 0 or 1, selects one of four implementations;
            // e.g. subType 2 and nativeAdType 1 give CsjNativeAdDrawUnified. The adapter is passed
            // as both constructor arguments.
            if (subType == 1 && nativeAdType == 0) {
                //信息流模板
                ttNativeAd = new CsjNativeAdNormalExpress(this, this);
            } else if (subType == 1 && nativeAdType == 1) {
                //原生自渲染
                ttNativeAd = new CsjNativeAdNormalUnified(this, this);
            } else if (subType == 2 && nativeAdType == 0) {
                //Draw视频
                ttNativeAd = new CsjNativeAdDrawExpress(this, this);
            } else if (subType == 2 && nativeAdType == 1) {
                //Draw自渲染
                ttNativeAd = new CsjNativeAdDrawUnified(this, this);
            }

            // When no implementation was chosen and the field is null, the load fails as
            // NOT_SUPPORT_SUBTYPE.
            if (ttNativeAd != null) {
                ttNativeAd.loadAd(builder, ttAdNative, context, localExtra, serverExtra);
            } else {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                tbError.setMessage(tbError.getMessage() + ": 下发广告位子类型不支持");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
            }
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
        return ttNativeAd != null && ttNativeAd.isReady();
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        CsjNativeAd csjAd = this.ttNativeAd;
        // Only the first loaded item is inspected. Express and feed objects provide media extra
        // info; any other object, or null info, falls back to super.
        if (csjAd != null && !csjAd.getNativeAdDataList().isEmpty()) {
            WMCustomNativeAdData adData = csjAd.getNativeAdDataList().get(0);
            Object adObj = adData.getOriginNativeAdData();

            Map<String, Object> mediaExtraInfo = null;
            if (adObj instanceof TTNativeExpressAd) {
                mediaExtraInfo = ((TTNativeExpressAd) adObj).getMediaExtraInfo();
            } else if (adObj instanceof TTFeedAd) {
                mediaExtraInfo = ((TTFeedAd) adObj).getMediaExtraInfo();
            }

            if (mediaExtraInfo != null) {
                return AdapterProxy.getRequestId(mediaExtraInfo);
            }
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
        try {
            // Win and loss go to the held ad only while it exists; after destroyAd they are
            // ignored.
            AdapterProxy.notifyBiddingResult(bidResult, new BidResultCallback() {
                @Override
                public void win(Double adapterPrice) {
                    if (ttNativeAd == null) return;
                    ttNativeAd.win(adapterPrice);
                }

                @Override
                public void loss(Double winEcpm, String lossReason, String adn) {
                    if (ttNativeAd == null) return;
                    ttNativeAd.loss(winEcpm, lossReason, adn);
                }
            });
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isExpressRender() {
        return ttNativeAd != null && ttNativeAd.isExpressRender();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Destroying and dropping the held ad makes isReady and isExpressRender return false.
        if (ttNativeAd != null) {
            ttNativeAd.destroyAd();
            ttNativeAd = null;
        }
    }


    @Override
    public void onNativeAdLoadSuccess(List<WMCustomNativeAdData> list, Object price) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdLoadSuccess:" + price);
        // Bidding type 1 reports the price before load success; e.g. 150 becomes "150", and a null
        // price becomes "0".
        if (getBiddingType() == 1) {
            String s = "0";
            if (price != null) {
                s = String.valueOf(price);
            }
            callLoadBiddingSuccess(new BidPrice(s));
        }
        callLoadSuccess(list);
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError wmAdapterError) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdFailToLoad:" + (wmAdapterError == null ? "null" : wmAdapterError));
        // The error is passed through unchanged, even when it is null.
        callLoadFail(wmAdapterError);
    }
}
