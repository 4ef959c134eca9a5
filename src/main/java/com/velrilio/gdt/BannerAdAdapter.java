/*
 * Loads a GDT UnifiedBannerView for one placement and connects its callbacks to the WindMill
 * banner adapter callbacks. loadAd checks the context and placement, works out the size, builds
 * the view (with the header-bidding response when the bidding type is 0) and starts the load. The
 * SDK then calls back onNoAD or onADReceive, which report failure or success and, for bidding type
 * 1, the eCPM. The view field is the shared state: isReady, bidding notices, media extras and
 * destroyAd all read it, and destroyAd clears it.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.common.util.UIUtils;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.HashMap;
import java.util.Map;

public class BannerAdAdapter extends WMCustomBannerAdapter implements UnifiedBannerADListener {
    private static final String TAG = "gdt.BannerAdAdapter";
    //广点通广告视图
    private UnifiedBannerView gdtBannerView;

    private String placementId;
    /**
     * Set when serverExtra showDownloadDialog equals the String "1"; once true it stays true for
     * this adapter instance.
     */
    private boolean showDownloadDialog;

    public BannerAdAdapter() {
    }

    @Override
    public Object getChannelObject() {
        return this.gdtBannerView;
    }

    @Override
    public View getBannerView() {
        return this.gdtBannerView;
    }

    @Override
    public void loadAd(final Context context, final Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // The SDK view constructor takes an Activity, so any other context fails before any
            // SDK call.
            if (!(context instanceof Activity)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.NEED_ACTIVITY);
                error.setMessage(error.getMessage() + ": 传入的 context 必须为 activity");
                this.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // Sizes are in dp. localExtra ad_key_width and ad_key_height are used when both are
            // non-zero; otherwise both come from serverExtra adSize in the form "WxH", so
            // "640x100" gives 640 by 100.
            int width = 0;
            int height = 0;

            try {
                if (localExtra != null) {
                    Object objWidth = localExtra.get("ad_key_width");
                    if (objWidth != null) {
                        width = NumberUtils.parseInt(objWidth);
                    }
                    Object objHeight = localExtra.get("ad_key_height");
                    if (objHeight != null) {
                        height = NumberUtils.parseInt(objHeight);
                    }
                }

                if (width == 0 || height == 0) {
                    String adSize = (String) serverExtra.get("adSize");
                    width = NumberUtils.parseInt(adSize.substring(0, adSize.indexOf("x")));
                    height = NumberUtils.parseInt(adSize.substring(adSize.indexOf("x") + 1));
                }
            } catch (Exception exception) {

                // Parse failures are swallowed, and loading goes on with whatever width and height
                // were set so far, which can be 0.
                if (LogFactory.getLogger().isDebug()) {
                    exception.printStackTrace();
                }
            }

            this.placementId = (String) serverExtra.get("placementId");

            int finalWidth = width;
            int finalHeight = height;
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + ":" + finalWidth + ":" + finalHeight);

            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            Object value = serverExtra.get("showDownloadDialog");
            if (("1").equals(value)) {
                showDownloadDialog = true;
            }

            // Bidding type 0 passes the header-bidding response string into the view; every other
            // type uses the plain constructor.
            int biddingType = this.getBiddingType();
            if (biddingType == 0) {
                this.gdtBannerView = new UnifiedBannerView((Activity) context, this.placementId, this, null, this.getHbResponseStr());
            } else {
                this.gdtBannerView = new UnifiedBannerView((Activity) context, this.placementId, this);
            }

            // Optional load parameters built from serverExtra; null means none are applied.
            final LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(getClass(), serverExtra);
            if (loadAdParams != null) {
                this.gdtBannerView.setLoadAdParams(loadAdParams);
            }

            // dp values are converted to pixels for the layout params, and the refresh setting is
            // applied before loadAD starts the request.
            this.gdtBannerView.setLayoutParams(new FrameLayout.LayoutParams(UIUtils.dp2px(context, width), UIUtils.dp2px(context, height)));
            this.gdtBannerView.setRefresh(0);
            this.gdtBannerView.loadAD();
        } catch (Throwable th) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + th.getMessage());
            this.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }


    @Override
    public boolean isReady() {
        // Ready only while the view exists and the SDK reports it valid; destroyAd makes this
        // false.
        return this.gdtBannerView != null && this.gdtBannerView.isValid();
    }

    @Override
    public void notifyBiddingResult(WMBidResult result) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
        try {
            // Win and loss maps come from AdapterProxy.notifyMap; without a ready view the call
            // goes to the native helper with a null ad instead.
            if (this.gdtBannerView != null && isReady()) {
                Map<String, Object> map = AdapterProxy.notifyMap(result, this);
                LogFactory.getLogger().d(TAG, () -> "notifyBiddingResult map:" + map);
                if (result.isWin) {
                    this.gdtBannerView.sendWinNotification(map);
                } else {
                    this.gdtBannerView.sendLossNotification(map);
                }

            } else {
                LogFactory.getLogger().d(TAG, () -> "失败 没有广告或者超时：");
                AdapterProxy.notifyNativeBiddingResult(result, null, this);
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
        // With a view, the returned map may be empty when the SDK has no request_id; without a
        // view, the superclass value is returned.
        if (this.gdtBannerView != null) {
            Map<String, Object> extraObject = new HashMap<>();
            if (gdtBannerView.getExtraInfo() != null && gdtBannerView.getExtraInfo().get("request_id") != null) {
                Object request_id = gdtBannerView.getExtraInfo().get("request_id");
                String requestIdStr = String.valueOf(request_id != null ? request_id : "");
                extraObject.put("request_id", requestIdStr);
            }
            return extraObject;
        }
        return super.getMediaExtraOption();
    }

    @Override
    public void destroyAd() {
        // The listener is cleared and the view detached from its parent before destroy, and the
        // field is nulled so later calls see no ad.
        super.destroyAd();
        if (this.gdtBannerView != null) {
            this.gdtBannerView.setDownloadConfirmListener(null);
            ViewGroup parent = (ViewGroup) this.gdtBannerView.getParent();
            if (parent != null) {
                parent.removeView(this.gdtBannerView);
            }
            this.gdtBannerView.destroy();
            this.gdtBannerView = null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + (adError == null ? "null" : adError));
        // The detail code parsed from the SDK message becomes the extra error code.
        callLoadFail(new WMAdapterError(adError.getErrorCode(), AdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
    }


    @Override
    public void onADReceive() {
        LogFactory.getLogger().i(TAG, () -> "onADReceive");
        // The download-confirm listener is attached only after an ad arrives, and only when the
        // server enabled it.
        if (gdtBannerView != null && showDownloadDialog) {
            gdtBannerView.setDownloadConfirmListener(AdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }
        // For bidding type 1 the price goes to callLoadBiddingSuccess before callLoadSuccess; an
        // eCPM of 350 is sent as the string "350".
        if (gdtBannerView != null && getBiddingType() == 1) {
            int eCpm = gdtBannerView.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
        }
        callLoadSuccess();
    }

    @Override
    public void onADExposure() {
        LogFactory.getLogger().i(TAG, () -> "onADExposure");
        callBannerAdShow();
    }

    @Override
    public void onADClosed() {
        LogFactory.getLogger().i(TAG, () -> "onADClosed");
        callBannerAdClosed();
    }

    @Override
    public void onADClicked() {
        LogFactory.getLogger().i(TAG, () -> "onADClicked");
        callBannerAdClick();
    }

    @Override
    public void onADLeftApplication() {
        // Only logged; no framework callback follows.
        LogFactory.getLogger().i(TAG, () -> "onADLeftApplication");
    }
}
