/*
 * Adapts native ads to the mediation layer by handing the work to a NativeAdLoader created for
 * each load, with this adapter acting as its load listener. Only native ad type 1 is supported;
 * other types fail at once. Load results come back through onNativeAdFailToLoad and
 * onNativeAdLoadSuccess. Bidding results are converted by AdapterProxy.castBiddingInfo and passed
 * to the loader as win or loss notifications.
 */
package com.velrilio.sigmob;

import android.content.Context;
import android.text.TextUtils;

import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;
import com.velrilio.sdk.release.WindNativeAdAdapter;

import java.util.List;
import java.util.Map;

public class NativeAdAdapter extends WMCustomNativeAdapter implements NativeAdCallback.LoadListener {

    public static final String LOG_TAG = "sigmob.NativeAdAdapter";
    /**
     * Null until a type-1 load starts; isReady, getMediaExtraOption and notifyBiddingResult each
     * check it first.
     */
    public NativeAdLoader nativeAdLoader;

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> extParams, Map<String, Object> extraParams) {
        return AdapterProxy.buildBiddingToken(context, extParams, extraParams);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (nativeAdLoader != null) {
            return nativeAdLoader.getMediaExtraOption();
        }
        // With no loader yet, the base class supplies the options.
        return super.getMediaExtraOption();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> extOption, Map<String, Object> customObject) {
        try {
            // A null customObject or a non-String placementId throws, and the catch below reports
            // it as LOAD_EXCEPTION.
            String placementId = (String) customObject.get("placementId");
            int nativeAdType = getNativeAdType();

            // 统一均加上该log，程序入口统一打印日志
            LogFactory.getLogger().i(LOG_TAG, () -> "loadAd:" + placementId + ":" + nativeAdType);

            if (TextUtils.isEmpty(placementId)) {
                TBError baseError = TBError.ERROR_ADN_LOAD.copy();
                baseError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                baseError.setMessage(baseError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(baseError.getErrorCode(), baseError.getExtraErrorCode(), baseError.getMessage()));
                return;
            }
            // Only type 1 creates a loader; any other type fails with NOT_SUPPORT_SUBTYPE and
            // leaves the field unchanged.
            if (nativeAdType == 1) {
                nativeAdLoader = new NativeAdLoader(this, this);
                nativeAdLoader.loadAd(placementId, extOption, customObject);
            } else {
                TBError baseError = TBError.ERROR_ADN_LOAD.copy();
                baseError.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                baseError.setMessage(baseError.getMessage() + ": 下发广告位子类型不支持");
                callLoadFail(new WMAdapterError(baseError.getErrorCode(), baseError.getExtraErrorCode(), baseError.getMessage()));
            }
        } catch (Throwable baseError) {
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + baseError.getMessage());
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }


    @Override
    public boolean isReady() {
        return nativeAdLoader != null && nativeAdLoader.isReady();
    }

    @Override
    public void notifyBiddingResult(WMBidResult biddingResult) {
        // 日志 notifyBiddingResult
        LogFactory.getLogger().i(LOG_TAG, () -> "notifyBiddingResult: " + biddingResult.isWin + ":" + biddingResult.winEcpm);

        // Without a loader, the result is only logged.
        if (nativeAdLoader != null) {
            Map<String, Object> info = AdapterProxy.castBiddingInfo(biddingResult);
            // 日志 notifyBiddingResult
            LogFactory.getLogger().d(LOG_TAG, () -> "notifyBiddingResult map: " + info);

            if (biddingResult.isWin) {
                nativeAdLoader.sendWinNotificationWithInfo(info);
            } else {
                nativeAdLoader.sendLossNotificationWithInfo(info);
            }
        }
    }

    @Override
    public boolean isExpressRender() {
        return false;
    }


    @Override
    public void onNativeAdFailToLoad(WMAdapterError tbError) {
        callLoadFail(tbError);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WindNativeAdAdapter> nativeADDataRefs, String token) {
        // With bidding type 1 the token string becomes the bid price, for example "85" gives
        // BidPrice("85"). It is reported before load success, so the price arrives first.
        if (getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(token));
        }
        callLoadSuccess(nativeADDataRefs);
    }



}
