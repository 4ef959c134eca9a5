/*
 * Picks a native ad implementation from the native template type and subtype, loads through it,
 * and serves as its listener. Its load result becomes framework success, bid price or failure
 * calls. The chosen GdtNativeAd also backs isReady, the extra media options and destroy. Bidding
 * results go to each loaded item whose origin data is a NativeUnifiedADData.
 */
package com.velrilio.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.List;
import java.util.Map;

public class NativeAdAdapter extends WMCustomNativeAdapter implements GdtNativeAd.AdListener {

    private static final String TAG = "gdt.NativeAdAdapter";
    private GdtNativeAd gdtNativeAd;
    private String placementId;

    /**
     * An empty placement ID fails before any implementation is chosen. Any throwable during the
     * load, including one from the implementation's loadAd, becomes a LOAD_EXCEPTION failure
     * carrying its message.
     */
    @Override
    public void loadAd(Context context, Map<String, Object> localParams, Map<String, Object> adUnitParams) {
        try {
            placementId = (String) adUnitParams.get("placementId");
            final int nativeSubType = getNativeSubType();
            final int nativeTemplateType = getNativeAdType();
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + "; " + nativeSubType + "; " + nativeTemplateType);

            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                String errorMessage = tbError.getMessage() + ": " + "传入的渠道代码位等参数为空";
                tbError.setMessage(errorMessage);
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            // Template type 0 uses GdtNativeAdExpress whatever the subtype. Type 1 uses
            // GdtNativeAdUnified, with true for subtype 2 and false for subtype 1; other
            // combinations create nothing.
            if (nativeTemplateType == 0) {
                gdtNativeAd = new GdtNativeAdExpress(this, this);
            } else if (nativeTemplateType == 1) {
                if (nativeSubType == 2) {
                    gdtNativeAd = new GdtNativeAdUnified(this, this, true);
                } else if (nativeSubType == 1) {
                    gdtNativeAd = new GdtNativeAdUnified(this, this, false);
                }
            }
            // Null here means no branch above created an implementation, which is reported as an
            // unsupported subtype.
            if (gdtNativeAd == null) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                String errorMessage = tbError.getMessage() + ": " + "下发广告位子类型不支持";
                tbError.setMessage(errorMessage);
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }
            gdtNativeAd.loadAd(context, placementId, localParams, adUnitParams);
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            String errorMessage = tbError.getMessage() + ": " + "调用三方 load 方法异常崩溃: " + e.getMessage();
            tbError.setMessage(errorMessage);
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }

    /**
     * Always false for this adapter, whichever implementation was chosen.
     */
    @Override
    public boolean isExpressRender() {
        return false;
    }

    @Override
    public boolean isReady() {
        GdtNativeAd gdtNative = gdtNativeAd;
        return gdtNative != null && gdtNative.isReady();
    }

    /**
     * Each loaded item whose origin data is a NativeUnifiedADData gets the bid result through
     * AdapterProxy; other items are skipped. Any exception, including from the item list, is only
     * logged.
     */
    @Override
    public void notifyBiddingResult(WMBidResult biddingResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + biddingResult.isWin + ":" + biddingResult.winEcpm);
        try {
            GdtNativeAd gdtNative = gdtNativeAd;
            if (gdtNative != null) {
                List<WMCustomNativeAdData> adDataList = gdtNative.getNativeAdDataList();
                for (WMCustomNativeAdData adData : adDataList) {
                    Object originNativeAdData = adData.getOriginNativeAdData();
                    if (originNativeAdData instanceof NativeUnifiedADData) {
                        AdapterProxy.notifyNativeBiddingResult(biddingResult, (NativeUnifiedADData) originNativeAdData, this);
                    }
                }
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localParams, Map<String, Object> adUnitParams) {
        return AdapterProxy.getBiddingToken(context, localParams, adUnitParams);
    }

    /**
     * With bidding type 1 the listener's ad object becomes the bid price string, so 200 becomes
     * "200". That price is reported before load success passes the item list on.
     */
    @Override
    public void onNativeAdLoadSuccess(List<WMCustomNativeAdData> customNativeAdDataList, Object adObject) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdLoadSuccess: " + adObject);
        if (getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(adObject)));
        }
        callLoadSuccess(customNativeAdDataList);
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdFailToLoad: " + error);
        callLoadFail(error);
    }

    /**
     * Framework teardown runs first; then the implementation is destroyed and dropped, so isReady
     * turns false.
     */
    @Override
    public void destroyAd() {
        super.destroyAd();
        GdtNativeAd gdtNative = gdtNativeAd;
        if (gdtNative != null) {
            gdtNative.destroyAd();
            gdtNativeAd = null;
        }
    }

    /**
     * Delegates to the chosen implementation once one exists, and otherwise falls back to the
     * superclass.
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        GdtNativeAd gdtNative = gdtNativeAd;
        if (gdtNative != null) {
            return gdtNative.getMediaExtraOption();
        }
        return super.getMediaExtraOption();
    }
}
