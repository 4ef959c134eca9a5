/*
 * Picks an interstitial implementation for the ad type sent by the framework and forwards later
 * calls to it. loadAd cleans the placement id, wraps this adapter in a KsInterstitialAdFullScreen
 * or KsInterstitialAdExpress, and starts its load. Readiness, showing, bidding, extras, the
 * channel object and destroyAd all go through the stored ksInterstitialAd. While no implementation
 * is stored they return null, false or the superclass default, or do nothing. loadAd must
 * therefore come before showAd, and destroyAd ends the cycle.
 */
package com.velrilio.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdAdapter extends WMCustomInterstitialAdapter {
    private static final String TAG = "kuaishou.InterstitialAdAdapter";

    /**
     * The chosen implementation; it is null before the first successful type selection and after
     * destroyAd.
     */
    private KsInterstitialAd ksInterstitialAd;

    private String placementId;

    @Override
    public Object getChannelObject() {
        KsInterstitialAd ksInterstitialAd = this.ksInterstitialAd;
        if (ksInterstitialAd == null) {
            return null;
        }
        return ksInterstitialAd.getChannelObject();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // The cast throws for a non-String value, and the catch below turns that into a
            // LOAD_EXCEPTION failure.
            placementId = (String) serverExtra.get("placementId");

            if (!TextUtils.isEmpty(placementId)) {
                // A trailing L or l is removed before the id is passed on, e.g. "98765l" becomes
                // "98765".
                if (placementId.endsWith("L") || placementId.endsWith("l")) {
                    placementId = placementId.substring(0, placementId.length() - 1);
                }
            }
            int interstitialAdType = getInterstitialAdType();
            LogFactory.getLogger().i(TAG, () -> "loadAd:" + placementId + "; " + interstitialAdType);

            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }
            // Type 1 uses the full screen ad, types 0 and 2 the express ad
            if (interstitialAdType == 1) {
                ksInterstitialAd = new KsInterstitialAdFullScreen(this);
            } else if (interstitialAdType == 0 || interstitialAdType == 2) {
                ksInterstitialAd = new KsInterstitialAdExpress(this);
            } else {
                // Any other type fails the load with NOT_SUPPORT_SUBTYPE and starts no request.
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                error.setMessage(error.getMessage() + ": 下发广告位子类型不支持");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }
            // The implementation got this adapter in its constructor, so its load results reach
            // the framework through that adapter.
            ksInterstitialAd.loadAd(placementId, localExtra, serverExtra);
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        return ksInterstitialAd != null && ksInterstitialAd.isReady();
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        try {
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
            // Results that arrive before a load or after destroyAd are dropped; exceptions here
            // are only printed when debug logging is on.
            if (ksInterstitialAd != null) {
                if (bidResult == null) {
                    return;
                }
                ksInterstitialAd.notifyBiddingResult(bidResult);
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        KsInterstitialAd ksInterstitialAd = this.ksInterstitialAd;
        if (ksInterstitialAd != null) {
            return this.ksInterstitialAd.getMediaExtraOption();
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra) {
        try {
            // Showing without a ready ad reports ERROR_ADN_NOT_READY as a play error; a throw
            // during show is reported as SHOW_TRY_CATCH, with the internal code as a string.
            if (isReady()) {
                ksInterstitialAd.showAd(activity, localExtra, serverExtra);
            } else {
                callVideoAdPlayError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
            }
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // 这里做销毁后的资源释放相关操作
        if (ksInterstitialAd != null) {
            // The implementation is destroyed and then dropped, so isReady returns false until the
            // next load.
            ksInterstitialAd.destroy();
            ksInterstitialAd = null;
        }
    }
}
