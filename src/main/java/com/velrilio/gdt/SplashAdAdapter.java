/*
 * Adapts a splash SDK ad to the framework's WMCustomSplashAdapter. loadAd creates a SplashAD with
 * this object as listener and only fetches it; showAd later renders it into a caller-supplied
 * container. The listener callbacks map the SDK's load, exposure, click, dismiss and no-ad events
 * onto the framework's call* notifications. Readiness needs both callReady and the expiry time
 * supplied by onADLoaded, so showAd refuses an ad that has not loaded or has expired. callReady
 * also decides whether onNoAD is reported as a show error or a load failure.
 */
package com.velrilio.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

public class SplashAdAdapter extends WMCustomSplashAdapter implements SplashADListener {
    private static final String TAG = "gdt.AdapterProxy";
    private SplashAD gdtSplashAd;
    private String placementId;
    private boolean showDownloadDialog;
    /**
     * Expiry passed to onADLoaded and compared against SystemClock.elapsedRealtime in isReady; 0
     * means no loaded ad.
     */
    private long expireTimestamp;
    private boolean callReady;

    @Override
    public Object getChannelObject() {
        return gdtSplashAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            placementId = (String) serverExtra.get("placementId");
            // Cleared first so that a no-ad during this load is reported as a load failure.
            callReady = false;
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(),error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            Object showDownload = serverExtra.get("showDownloadDialog");
            if (showDownload != null && showDownload.equals("1")) {
                showDownloadDialog = true;
            }

            int bidType = getBiddingType();
            // Bidding type 0 also passes the string from getHbResponseStr to the constructor;
            // other types omit it.
            if(bidType == 0){
                gdtSplashAd = new SplashAD(context, placementId, this, 0, getHbResponseStr());
            }else{
                gdtSplashAd = new SplashAD(context, placementId, this, 0);
            }
            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(this.getClass(), serverExtra);
            if(loadAdParams != null){
                gdtSplashAd.setLoadAdParams(loadAdParams);
            }
            // Fetches without displaying; showAd displays the ad later. Resetting the expiry keeps
            // isReady false until onADLoaded stores a new one.
            gdtSplashAd.fetchAdOnly();
            expireTimestamp = 0;
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(),error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // All conditions must hold. For example, after onADLoaded(120000), the ad is ready while
        // elapsedRealtime is 90000 and not ready from 120000 on.
        return expireTimestamp > 0L && SystemClock.elapsedRealtime() < expireTimestamp && callReady && gdtSplashAd != null && gdtSplashAd.isValid();
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (gdtSplashAd != null) {
            return AdapterProxy.getRequestId(gdtSplashAd.getExtraInfo());
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void notifyBiddingResult(WMBidResult result) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        AdapterProxy.notifyBiddingResult(result, gdtSplashAd, this);
    }

    @Override
    public void showAd(ViewGroup container, Map<String, Object> serverExtra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            if (!isReady()) {
                callSplashAdShowError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(),TBError.ERROR_ADN_NOT_READY.getMessage()));
                return;
            }
            // The container is emptied so the splash view becomes its only content.
            container.removeAllViews();

            int bidType = getBiddingType();
            // For bidding types 0 and 1, the eCpm from serverExtra is parsed and given to the SDK
            // before showing. A parse failure is only logged, and the show continues.
            if(bidType == 0 || bidType == 1){
                try {
                    Object bidPrice = serverExtra.get("eCpm");
                    if(bidPrice != null){
                        gdtSplashAd.setBidECPM(NumberUtils.parseInt(bidPrice));
                    }
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            gdtSplashAd.showAd(container);
        } catch (Exception e) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; 渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            callSplashAdShowError(new WMAdapterError(error.getErrorCode(),String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Detaching the download listener and dropping the reference makes isReady false and makes
        // getMediaExtraOption fall back to the superclass.
        if (gdtSplashAd != null) {
            gdtSplashAd.setDownloadConfirmListener(null);
            gdtSplashAd = null;
        }
        callReady = false;
    }

    @Override
    public void onADDismissed() {
        LogFactory.getLogger().i(TAG, () -> "onADDismissed");
        // Each dismiss is reported as a close, with no once-only guard.
        callSplashAdClosed();
    }

    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + (adError == null ? "null" : adError));

        // After a successful load, a no-ad becomes a show error with the SDK code and message
        // appended. Before that, it is a load failure.
        if (callReady) {
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setMessage(
                    error.getMessage() + (adError == null ? "; onNoAD" :
                    String.format("; onNoAD: %d; %s", adError.getErrorCode(), adError.getErrorMsg()))
            );
            callSplashAdShowError(new WMAdapterError(error.getErrorCode(), adError == null ? "" : AdapterProxy.getDetailCode(adError.getErrorMsg()), error.getMessage()));
        } else {
            // The load failure carries the SDK code, a detail code derived from its message by
            // AdapterProxy, and the raw message.
            callLoadFail(new WMAdapterError(adError.getErrorCode(), AdapterProxy.getDetailCode(adError.getErrorMsg()),adError.getErrorMsg()));
        }
    }

    @Override
    public void onADPresent() {
        LogFactory.getLogger().i(TAG, () -> "onADPresent");
    }

    @Override
    public void onADClicked() {
        LogFactory.getLogger().i(TAG, () -> "onADClicked");
        callSplashAdClick();
    }

    @Override
    public void onADTick(long l) {
        LogFactory.getLogger().i(TAG, () -> "onADTick");
    }

    @Override
    public void onADExposure() {
        LogFactory.getLogger().i(TAG, () -> "onADExposure");
        callSplashAdShow();
    }

    @Override
    public void onADLoaded(long expireTime) {
        LogFactory.getLogger().i(TAG, () -> "onADLoaded");
        // Expiry and callReady are stored before callLoadSuccess, so isReady already passes when
        // the framework reacts to the success.
        expireTimestamp = expireTime;
        callReady = true;
        if (gdtSplashAd != null && showDownloadDialog) {
            gdtSplashAd.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }

        // Bidding type 1 reports the SDK's eCPM as the bid price, for example 350 as "350", before
        // the load success.
        if(gdtSplashAd != null && getBiddingType() == 1){
            int ecpm = gdtSplashAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }

        callLoadSuccess();
    }
}
