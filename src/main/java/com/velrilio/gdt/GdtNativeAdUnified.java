/*
 * Adapts the platform's unified native ad loader to the SDK's native adapter contract. loadAd
 * builds a NativeUnifiedAD with this object as its listener, applies video limits and display
 * options from serverExtra, and starts the request. The result arrives later in onADLoaded or
 * onNoAD, which wrap each returned ad in a GdtNativeUnifiedAdData and report success or failure to
 * the inherited listener. setVideoOption fills showDownloadDialog and the autoplay fields during
 * loadAd, and onADLoaded reads them afterwards, so that order must hold. nativeAdDataList is
 * shared with getMediaExtraOption, which reads its first entry.
 */
package com.velrilio.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GdtNativeAdUnified extends GdtNativeAd implements NativeADUnifiedListener {

    private static final String TAG = "gdt.GdtNativeAdUnified";
    /**
     * Forwarded unchanged to each GdtNativeUnifiedAdData created in onADLoaded.
     */
    private final boolean isDraw;
    private NativeUnifiedAD nativeUnifiedAD;
    /**
     * These three hold raw strings from serverExtra, possibly null, and are forwarded to each
     * wrapped ad; they are overwritten on every load that has server extras.
     */
    private String autoPlayPolicy;
    private String autoPlayMuted;
    private String detailPageMuted;

    public GdtNativeAdUnified(WMCustomNativeAdapter customNativeAdapter, AdListener adListener, boolean isDraw) {
        super(customNativeAdapter, adListener);
        this.isDraw = isDraw;
    }

    @Override
    public void loadAd(final Context context, String placementId, final Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        // Without an adapter there is no bidding type or ad count to read, so nothing is requested
        // and no callback fires.
        if (nativeAdapter == null) {
            return;
        }
        try {
            // Clears the results and the dialog flag from any previous load so stale ads are not
            // reported with the new batch.
            nativeAdDataList.clear();
            showDownloadDialog = false;
            // Bidding type 0 passes the adapter's bidding response string to the constructor; any
            // other type uses the plain constructor.
            if (nativeAdapter.getBiddingType() == 0) {
                nativeUnifiedAD = new NativeUnifiedAD(context, placementId, this, nativeAdapter.getHbResponseStr());
            } else {
                nativeUnifiedAD = new NativeUnifiedAD(context, placementId, this);
            }
            setVideoOption(nativeUnifiedAD, serverExtra);
            // When serverExtra yields load parameters they are sent with the request; otherwise
            // only the ad count is passed.
            LoadAdParams adParams = GdtUtil.getLoadAdParams(this.getClass(), serverExtra);
            if (adParams != null) {
                nativeUnifiedAD.loadData(nativeAdapter.getAdCount(), adParams);
            } else {
                nativeUnifiedAD.loadData(nativeAdapter.getAdCount());
            }
        } catch (Throwable e) {
            if (listener != null) {
                TBError error= TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.LOAD_EXCEPTION);
                error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
                listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            }
        }
    }

    /**
     * 传递详细参数给合作方--- 广点通
     * 设置视频播放相关的参数
     */
    private void setVideoOption(NativeUnifiedAD nativeUnifiedAD, Map<String, Object> serverExtra) {
        // A null serverExtra leaves the video limits at the platform defaults and keeps the
        // autoplay fields from the previous load.
        if (serverExtra != null) {
            // 是否弹出下载确认框
            Object showDownloadDialogObj = serverExtra.get("showDownloadDialog");
            // Only a value equal to the string "1" enables the dialog; an Integer 1 or the text
            // "true" leaves it off.
            if (showDownloadDialogObj != null && showDownloadDialogObj.equals("1")) {
                showDownloadDialog = true;
            } else {
                showDownloadDialog = false;
            }
            Object minVideoDurationObj = serverExtra.get("minVideoDuration");
            Object maxVideoDurationObj = serverExtra.get("maxVideoDuration");
            // The value is cast to CharSequence here, outside the inner try, so a non-text value
            // throws and ends in loadAd's catch as a load failure.
            if (!TextUtils.isEmpty((CharSequence) minVideoDurationObj)) {
                try {
                    int minVideoDuration = NumberUtils.parseInt(minVideoDurationObj);
                    //最小值最好不低于5
                    if (minVideoDuration >= 5) {
                        nativeUnifiedAD.setMinVideoDuration(minVideoDuration);
                    }
                } catch (Exception exception) {
                    nativeUnifiedAD.setMinVideoDuration(5);
                }
            }

            if (!TextUtils.isEmpty((CharSequence) maxVideoDurationObj)) {
                try {
                    int maxVideoDuration = NumberUtils.parseInt(maxVideoDurationObj);
                    //最大值不能超过60
                    if (maxVideoDuration <= 60) {
                        nativeUnifiedAD.setMaxVideoDuration(maxVideoDuration);
                    }
                } catch (Exception exception) {
                    nativeUnifiedAD.setMaxVideoDuration(60);
                }
            }
            autoPlayPolicy = (String) serverExtra.get("autoPlayPolicy");
            autoPlayMuted = (String) serverExtra.get("autoPlayMuted");
            detailPageMuted = (String) serverExtra.get("detailPageMuted");
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Reads the request id from the first loaded ad only; with no ads, or with a null first
        // entry, an empty map is returned.
        if (!getNativeAdDataList().isEmpty()) {
            GdtNativeUnifiedAdData ad = (GdtNativeUnifiedAdData) getNativeAdDataList().get(0);
            NativeUnifiedADData nativeUnifiedADData = ad != null ? (NativeUnifiedADData) ad.getOriginNativeAdData() : null;
            if (nativeUnifiedADData != null) {
                return AdapterProxy.getRequestId(nativeUnifiedADData.getExtraInfo());
            }
        }
        return Collections.emptyMap();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // After the base class cleanup only the reference is dropped; ads already handed to the
        // listener are not touched here.
        NativeUnifiedAD nativeUnifiedAD = this.nativeUnifiedAD;
        if (nativeUnifiedAD != null) {
            this.nativeUnifiedAD = null;
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        LogFactory.getLogger().i(TAG, () -> "onADLoaded: " + (list == null ? "null" : list.size()));
        if (list != null && !list.isEmpty()) {
            // This ends up holding the first non-zero eCPM in list order, not the largest: eCPMs
            // 0, 300, 500 report 300.
            int maxECPM = 0;
            NativeUnifiedADData ad;
            for (int i = 0; i < list.size(); i++) {
                ad = list.get(i);
                if (ad != null) {
                    if (showDownloadDialog) {
                        // Attached only when the server asked for the download dialog, and before
                        // wrapping, so the wrapper receives an ad that is already configured.
                        ad.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
                    }
                    GdtNativeUnifiedAdData adData = new GdtNativeUnifiedAdData(ad, isDraw, autoPlayPolicy, autoPlayMuted, detailPageMuted);
                    nativeAdDataList.add(adData);
                    if (maxECPM == 0) {
                        maxECPM = ad.getECPM();
                    }
                }
            }
            // A non-empty list made only of nulls ends here with the same empty-callback error as
            // a null or empty list.
            if (nativeAdDataList.isEmpty()) {
                if (listener != null) {
                    TBError error = TBError.ERROR_ADN_LOAD.copy();
                    error.setInternalCode(TBError.EMPTY_CALLBACK);
                    error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                    listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                }
                return;
            }
            if (listener != null) {
                // 回调加载成功
                listener.onNativeAdLoadSuccess(nativeAdDataList, maxECPM);
            }
        } else {
            if (listener != null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_CALLBACK);
                error.setMessage(error.getMessage() + ": 加载回调的参数广告对象/列表为空");
                WMAdapterError windAdError = new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage());
                listener.onNativeAdFailToLoad(windAdError);
            }
        }
    }

    @Override
    public void onNoAD(final AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + adError.getErrorCode() + "; " + adError.getErrorMsg());
        if (listener != null) {
            // The detail code is derived by AdapterProxy from the platform's message text, while
            // the numeric code passes through unchanged.
            listener.onNativeAdFailToLoad(new WMAdapterError(adError.getErrorCode(), AdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
        }
    }

}
