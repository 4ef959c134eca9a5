/*
 * Wraps native ads as a WMCustomNativeAdapter by delegating to a GroNativeAd chosen by native sub
 * type: 1 uses GroNativeAdNormalAd and 2 uses GroNativeDrawExpressAd. loadAd prepares an
 * AdSlot.Builder and hands it, with the SDK loader, to the delegate. The delegate reports back
 * through onNativeAdLoadSuccess and onNativeAdFailToLoad, which forward to the base class.
 * Readiness, render mode, channel object, bidding results and destroy are forwarded to the stored
 * delegate.
 */
package com.velrilio.elnoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.List;
import java.util.Map;

public class NativeAdAdapter extends WMCustomNativeAdapter implements GroNativeAd.AdListener {

    private static final String TAG = "elnoto.NativeAdAdapter";

    @Override
    public Object getChannelObject() {
        if(ttNativeAd != null) {
            return ttNativeAd.getChannelObject();
        }
        return null;
    }

    /**
     * Null until loadAd meets sub type 1 or 2. destroyAd does not clear it.
     */
    private GroNativeAd ttNativeAd;
    private String placementId;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // A non-String value or a null serverExtra throws, and the catch below reports it as a
            // load exception.
            placementId = (String) serverExtra.get("placementId");
            // Only the sub type selects the loader below.
            int nativeSubType = getNativeSubType();
            int nativeAdType = getNativeAdType();
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + "; " + nativeSubType + "; " + nativeAdType);

            // A null or empty id fails with EMPTY_PLACEMENT_ID before any delegate is created.
            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            AdSlot.Builder slotBuilder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setUserID("");

            // 是否是通过bidding的方式拿到的广告
            if (getBiddingType() == 1) {
                // 竞价下，只允许设置为1.
                slotBuilder.setAdCount(1);
            } else {
                // Outside bidding type 1, the count comes from getAdCount.
                slotBuilder.setAdCount(getAdCount());
            }
            // 腾讯优量汇特殊处理 logo 相关
            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setExtraObject("key_gdt_native_logo_params", new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM | Gravity.RIGHT))
                    .build();
            // The builder itself is passed to the delegate, so the mediation slot is attached
            // before the delegate builds the slot.
            slotBuilder.setMediationAdSlot(mediationAdSlot);


            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            if (nativeSubType == 1) {
                ttNativeAd = new GroNativeAdNormalAd(this, this);
            } else if (nativeSubType == 2) {
                ttNativeAd = new GroNativeDrawExpressAd(this, this);
            }

            // This check also sees a delegate left from an earlier load on this adapter, not only
            // one created just above.
            if (ttNativeAd != null) {
                ttNativeAd.loadAd(slotBuilder, ttAdNative, context, localExtra, serverExtra);
            } else {
                // Reached only when no delegate exists, and reports NOT_SUPPORT_SUBTYPE.
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                tbError.setMessage(tbError.getMessage() + ": 下发广告位子类型不支持");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
            }
        } catch (Throwable th) {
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
        // Requires both a delegate and the delegate's own readiness.
        return ttNativeAd != null && ttNativeAd.isReady();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        GroNativeAd nativeAd = ttNativeAd;
        // The data list is dereferenced here before the null check below, so a null list
        // throws. Only the first ad's extra info is used for the request id.
        if (nativeAd != null && !nativeAd.getNativeAdDataList().isEmpty()) {
            List<WMCustomNativeAdData> adData = nativeAd.getNativeAdDataList();
            Map<String, Object> extraOpt = AdapterProxy.getExtraOption();
            Map<String, Object> reqIdMap = null;
            if (adData != null && !adData.isEmpty()) {
                // Reads only the first ad's origin object. An express ad or a feed ad supplies
                // media extra info, and any other type leaves reqIdMap null, so only the extra
                // options are returned.
                WMCustomNativeAdData nativeAdData = adData.get(0);
                Object customObj = nativeAdData.getOriginNativeAdData();
                if (customObj instanceof TTNativeExpressAd) {
                    reqIdMap = ((TTNativeExpressAd) customObj).getMediaExtraInfo();
                } else if (customObj instanceof TTFeedAd) {
                    reqIdMap = ((TTFeedAd) customObj).getMediaExtraInfo();
                }
            }
            if (reqIdMap != null) {
                reqIdMap = AdapterProxy.getRequestId(reqIdMap);
                if (reqIdMap != null) {
                    // The extra options overwrite request-id entries that share a key.
                    reqIdMap.putAll(extraOpt);
                } else {
                    reqIdMap = extraOpt;
                }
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
            GroNativeAd S_ttNativeAd = ttNativeAd;
            if (S_ttNativeAd != null && bidResult != null) {
                if (bidResult.isWin) {
                    // Parse failures of the ecpm strings are swallowed by the catch below, so the
                    // delegate is not notified.
                    S_ttNativeAd.win(Double.parseDouble(bidResult.lossEcpm));
                } else {
                    S_ttNativeAd.loss(Double.parseDouble(bidResult.winEcpm),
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
    public boolean isExpressRender() {
        return ttNativeAd != null && ttNativeAd.isExpressRender();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (ttNativeAd != null) {
            // The delegate is destroyed after the base class, and the reference is kept.
            ttNativeAd.destroyAd();
        }
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMCustomNativeAdData> dataList, Object bid) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdLoadSuccess:" + bid);
        if (getBiddingType() == 1) {
            // Under bidding type 1, a bid that is not a BidPrice is reported as price "0" before
            // the list is passed on.
            BidPrice bidPrice = new BidPrice("0");
            if (bid instanceof BidPrice) {
                bidPrice = (BidPrice) bid;
            }
            callLoadBiddingSuccess(bidPrice);
        }


        // Load success is reported with the delegate's list in every case, after any bid price.
        callLoadSuccess(dataList);
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdFailToLoad:" + (error == null ? "null" : error));

        // The delegate's error is forwarded unchanged, even when it is null.
        callLoadFail(error);
    }
}
