/*
 * Adapts the channel SDK's UnifiedInterstitialAD to the framework's interstitial adapter. loadAd
 * checks the parameters, builds and configures the SDK ad, and loads it full screen or windowed.
 * The SDK listener callbacks, implemented here, turn receive, render, exposure, click and close
 * events into framework calls. Readiness is granted only after onRenderSuccess. With auto close
 * enabled, the activity lifecycle hooks track the ad's activities and report a close once they are
 * all destroyed. The isShown and callClosed flags let onADClosed, onDestroy and destroyAd report
 * at most one close per show.
 */
package com.velrilio.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InterstitialAdAdapter extends WMCustomInterstitialAdapter implements UnifiedInterstitialADListener {

    private static final String TAG = "gdt.InterstitialAdAdapter";
    /**
     * Created on each load and released in destroyAd. Several methods copy it into a local first,
     * so the null check and the calls after it use the same object even if destroyAd clears the
     * field meanwhile.
     */
    private UnifiedInterstitialAD gdtInterstitialAd;
    private String placementId;
    private String mThrmei;

    /**
     * Set only when the unit's showDownloadDialog parameter is "1"; it decides whether
     * onRenderSuccess registers the download confirmation wrapper.
     */
    private boolean showDownloadDialog;
    /**
     * Reset to false at the start of each load and set true by onRenderSuccess. isReady requires
     * it, and onRenderFail uses it to tell a render failure after load (reported as a play error)
     * from one during load (reported as a load failure).
     */
    private boolean callReady;
    /**
     * Set by updateStatus from the interstitial ad type. It chooses
     * loadFullScreenAD/showFullScreenAD over loadAD/show and changes which activities the
     * lifecycle hooks track.
     */
    private boolean isFullScreen;

    /**
     * Read from the auto_close_callback parameter at show time; onCreate, onDestroy and destroyAd
     * report closes only when it is true.
     */
    private boolean enableAutoClose;
    /**
     * Goes true when showAd is about to show and false when a close is reported. Together with
     * callClosed it limits callVideoAdClosed to one call per show.
     */
    private boolean isShown;
    /**
     * Cleared by showAd and set by whichever close path fires first, which blocks the other paths.
     */
    private boolean callClosed;
    /**
     * Weak references to the activities created during an auto-close show, so tracking does not
     * keep them alive. The close is reported when this list becomes empty.
     */
    private final ArrayList<WeakReference<Activity>> activityRefArray = new ArrayList<>();
    /**
     * Package prefix that an ADActivity's class name must start with before a full-screen show
     * tracks or untracks it.
     */
    private final String gdtNamePrefix = "com.qq.e.ads";

    @Override
    public Object getChannelObject() {
        return gdtInterstitialAd;
    }

    /**
     * Fails at once on an empty placement ID or a non-Activity context; otherwise it builds,
     * configures and loads the SDK ad. Any throwable on the way, including one from the SDK
     * constructor, becomes a LOAD_EXCEPTION load failure with the exception message appended.
     * Success is not reported here but later, from onADReceive and onRenderSuccess.
     */
    @Override
    public void loadAd(Context context, Map<String, Object> localParams, Map<String, Object> adUnitParams) {
        try {
            placementId = (String) adUnitParams.get("placementId");
            // Cleared first, so a render success from a previous load cannot make isReady true for
            // this one.
            callReady = false;
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);

            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                String errorMessage = tbError.getMessage() + ": " + "传入的渠道代码位等参数为空";
                tbError.setMessage(errorMessage);
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }
            if (!(context instanceof Activity)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.NEED_ACTIVITY);
                String errorMessage = tbError.getMessage() + ": " + "传入的 context 必须为 activity";
                tbError.setMessage(errorMessage);
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }
            int biddingType = getBiddingType();
            // Bidding type 0 also passes getHbResponseStr() to the constructor; every other
            // bidding type uses the four-argument constructor.
            if (biddingType == 0) {
                gdtInterstitialAd = new UnifiedInterstitialAD((Activity) context, placementId, this, null, getHbResponseStr());
            } else {
                gdtInterstitialAd = new UnifiedInterstitialAD((Activity) context, placementId, this, null);
            }
            if (adUnitParams.containsKey("thrmei")) {
                Object object =  adUnitParams.get("thrmei");
                if (object instanceof String) {
                    mThrmei = (String) object;
                }
            }
            // May return null, in which case no load parameters are set on the ad.
            LoadAdParams loadAdParams = GdtUtil.getLoadAdParams(getClass(), adUnitParams);
            if (loadAdParams != null) {
                gdtInterstitialAd.setLoadAdParams(loadAdParams);
            }
            setVideoOption(gdtInterstitialAd, adUnitParams);
            // Must run before the branch below, because it sets isFullScreen. An ad type of -1
            // aborts the load with NOT_SUPPORT_SUBTYPE.
            WMAdapterError adError = updateStatus(true);
            if (adError != null) {
                callLoadFail(adError);
                return;
            }
            if (isFullScreen) {
                gdtInterstitialAd.loadFullScreenAD();
            } else {
                gdtInterstitialAd.loadAD();
            }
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
     * Copies unit parameters onto the SDK ad. autoPlayPolicy maps WIFI, ALWAYS and NEVER to 0, 1
     * and 2. The muted flags accept only "1" or "0", and an empty or unmatched value leaves that
     * builder option untouched. Each value is cast to CharSequence, so a non-string value throws
     * out to loadAd's catch as a load failure.
     */
    private void setVideoOption(UnifiedInterstitialAD adView, Map<String, Object> adUnitParams) {
        if (adUnitParams != null) {
            Object showDownloadDialogObj = adUnitParams.get("showDownloadDialog");
            if (showDownloadDialogObj != null && showDownloadDialogObj.equals("1")) {
                showDownloadDialog = true;
            }
        }

        Object autoPlayObj = adUnitParams.get("autoPlayPolicy");
        Object autoPlayMutedObj = adUnitParams.get("autoPlayMuted");
        Object detailPageMutedObj = adUnitParams.get("detailPageMuted");
        VideoOption.Builder builder = new VideoOption.Builder();
        if (!TextUtils.isEmpty((CharSequence) autoPlayObj)) {
            if (autoPlayObj.equals("WIFI")) {
                builder.setAutoPlayPolicy(0);
            } else if (autoPlayObj.equals("ALWAYS")) {
                builder.setAutoPlayPolicy(1);
            } else if (autoPlayObj.equals("NEVER")) {
                builder.setAutoPlayPolicy(2);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) autoPlayMutedObj)) {
            if (autoPlayMutedObj.equals("1")) {
                builder.setAutoPlayMuted(true);
            } else if (autoPlayMutedObj.equals("0")) {
                builder.setAutoPlayMuted(false);
            }
        }
        if (!TextUtils.isEmpty((CharSequence) detailPageMutedObj)) {
            if (detailPageMutedObj.equals("1")) {
                builder.setDetailPageMuted(true);
            } else if (detailPageMutedObj.equals("0")) {
                builder.setDetailPageMuted(false);
            }
        }
        adView.setVideoOption(builder.build());

        // ----- 最小持续时长5，最长不超过60 -----
        Object minVideoDurationObj = adUnitParams.get("minVideoDuration");
        Object maxVideoDurationObj = adUnitParams.get("maxVideoDuration");
        // The minimum applies only when it parses to 5 or more: "3" is ignored while "8" sets 8.
        // If parsing throws, 5 is set instead.
        if (!TextUtils.isEmpty((CharSequence) minVideoDurationObj)) {
            try {
                int minVideoDuration = NumberUtils.parseInt(minVideoDurationObj);
                if (minVideoDuration >= 5) {
                    adView.setMinVideoDuration(minVideoDuration);
                }
            } catch (Exception e) {
                adView.setMinVideoDuration(5);
            }
        }
        // Mirror rule for the maximum: values up to 60 are set, so "90" is ignored, and a parse
        // exception sets 60.
        if (!TextUtils.isEmpty((CharSequence) maxVideoDurationObj)) {
            try {
                int maxVideoDuration = NumberUtils.parseInt(maxVideoDurationObj);
                if (maxVideoDuration <= 60) {
                    adView.setMaxVideoDuration(maxVideoDuration);
                }
            } catch (Exception e) {
                adView.setMaxVideoDuration(60);
            }
        }
    }

    /**
     * Maps getInterstitialAdType() onto isFullScreen: 1 means full screen and any other value
     * except -1 means windowed. -1 leaves the flag unchanged and returns an error: a
     * NOT_SUPPORT_SUBTYPE load error when isLoad is true, otherwise a show error. A null result
     * means the type was usable.
     */
    public WMAdapterError updateStatus(boolean isLoad) {
        WMAdapterError adError = null;
        int gdtAdType = getInterstitialAdType();
        if (gdtAdType == -1) {
            if (isLoad) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                String errorMessage = tbError.getMessage() + ": " + "下发广告位子类型不支持";
                tbError.setMessage(errorMessage);
                adError = new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage());
            } else {
                TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                String errorMessage = tbError.getMessage() + "; can not get gdt adType";
                tbError.setMessage(errorMessage);
                adError = new WMAdapterError(tbError.getErrorCode(), tbError.getMessage());
            }
        } else if (gdtAdType == 1) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }
        return adError;
    }


    /**
     * True only after onRenderSuccess for the current load, and only while the SDK still reports
     * the ad valid.
     */
    @Override
    public boolean isReady() {
        UnifiedInterstitialAD gdtInterstitial = gdtInterstitialAd;
        return callReady && gdtInterstitial != null && gdtInterstitial.isValid();
    }

    @Override
    public void notifyBiddingResult(WMBidResult biddingResult) {
        LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + biddingResult.isWin + ":" + biddingResult.winEcpm);
        AdapterProxy.notifyBiddingResult(biddingResult, gdtInterstitialAd, this);
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localParams, Map<String, Object> adUnitParams) {
        return AdapterProxy.getBiddingToken(context, localParams, adUnitParams);
    }

    /**
     * Returns request_id as a string when the ad exists and its extra info holds one. With an ad
     * but no request_id the map is empty; without an ad the superclass value is returned.
     */
    @Override
    public Map<String, Object> getMediaExtraOption() {
        UnifiedInterstitialAD gdtInterstitial = gdtInterstitialAd;
        if (gdtInterstitial != null) {
            Map<String, Object> mediaExtra = new HashMap<>();
            if (gdtInterstitial.getExtraInfo() != null && gdtInterstitial.getExtraInfo().get("request_id") != null) {
                Object requestId = gdtInterstitial.getExtraInfo().get("request_id");
                if(requestId == null){
                    requestId = "";
                }
                mediaExtra.put("request_id", String.valueOf(requestId));
            }
            return mediaExtra;
        }
        return super.getMediaExtraOption();
    }

    /**
     * Checks readiness, refreshes the ad type, and passes the eCpm unit parameter to the SDK for
     * bidding types 0 and 1. It then resets the per-show close state and shows the ad. Failures go
     * to callVideoAdPlayError; a thrown exception is reported with SHOW_TRY_CATCH as its code and
     * the exception message as the internal message.
     */
    @Override
    public void showAd(Activity context, HashMap<String, String> localParams, Map<String, Object> adUnitParams) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            // Read before the readiness check, so enableAutoClose reflects this call even when the
            // show fails. If the key is absent, the previous value stays.
            if (adUnitParams.containsKey("auto_close_callback")) {
                enableAutoClose = "1".equals(adUnitParams.get("auto_close_callback"));
            }
            if (!isReady()) {
                callVideoAdPlayError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
                return;
            }
            WMAdapterError adError = updateStatus(false);
            if (adError != null) {
                callVideoAdPlayError(adError);
                return;
            }
            int biddingType = getBiddingType();
            if (biddingType == 0 || biddingType == 1) {
                // A bad eCpm value is only logged, so a pricing problem never blocks the show.
                try {
                    Object eCpmObj = adUnitParams.get("eCpm");
                    if (eCpmObj != null) {
                        gdtInterstitialAd.setBidECPM(NumberUtils.parseInt(eCpmObj));
                    }
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            // Reset right before showing, because the lifecycle hooks and close paths rely on
            // isShown, a fresh callClosed and an empty activity list. This lets each show report
            // its own close.
            isShown = true;
            callClosed = false;
            activityRefArray.clear();
            if (isFullScreen) {
                gdtInterstitialAd.showFullScreenAD(context);
            } else {
                gdtInterstitialAd.show(context);
            }

        } catch (Throwable e) {
            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            tbError.setInternalCode(TBError.SHOW_TRY_CATCH);
            String errorMessage = tbError.getMessage() + "; " + "渠道展示崩溃异常";
            tbError.setMessage(errorMessage);
            tbError.setInternalMsg(e.getMessage());
            callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), String.valueOf(tbError.getInternalCode()), tbError.getMessage()));
        }
    }


    /**
     * If auto close is on and the shown ad has not reported its close, the close is reported
     * first. Only then is the SDK ad detached from its download listener, closed, destroyed and
     * dropped.
     */
    @Override
    public void destroyAd() {
        if (enableAutoClose && isShown) {
            if (!callClosed) {
                isShown = false;
                callClosed = true;
                callVideoAdClosed();
            }
        }
        super.destroyAd();
        UnifiedInterstitialAD gdtInterstitial = gdtInterstitialAd;
        if (gdtInterstitial != null) {
            gdtInterstitial.setDownloadConfirmListener(null);
            gdtInterstitial.close();
            gdtInterstitial.destroy();
            gdtInterstitialAd = null;
        }
        activityRefArray.clear();
    }

    /**
     * During an auto-close show, a full-screen ad tracks only ADActivity instances whose class is
     * under the package prefix. A windowed ad tracks every activity created after showAd.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        if (enableAutoClose && isShown) {
            if (isFullScreen && (activity instanceof ADActivity) && activity.getClass().getName().startsWith(gdtNamePrefix)) {
                LogFactory.getLogger().i(TAG, () -> "onCreate: " + activity);
                activityRefArray.add(new WeakReference<>(activity));
            } else if (!isFullScreen) {
                activityRefArray.add(new WeakReference<>(activity));
            }
        }
    }

    /**
     * Removes the first tracked reference to the destroyed activity, using the same activity
     * filter as onCreate, then reports the close once the list is empty. The empty check runs for
     * any destroyed activity, so if nothing was tracked, the first activity destroyed after the
     * show triggers the close. Exceptions are only logged, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            if (enableAutoClose) {
                if (!isFullScreen || (activity instanceof ADActivity) && activity.getClass().getName().startsWith(gdtNamePrefix)) {
                    Iterator<WeakReference<Activity>> iterator = activityRefArray.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<Activity> weakReferenceActivity = iterator.next();
                        if (activity.equals(weakReferenceActivity.get())) {
                            LogFactory.getLogger().i(TAG, () -> " onDestroy: remove " + activity);
                            iterator.remove();
                            break;
                        }
                    }
                }
                if (activityRefArray.isEmpty() && isShown) {
                    if (!callClosed) {
                        isShown = false;
                        callClosed = true;
                        callVideoAdClosed();
                    }
                }
            }
        } catch (Exception ex) {
            if (LogFactory.getLogger().isDebug()) {
                ex.printStackTrace();
            }
        }
        super.onDestroy(activity);
    }

    /**
     * With bidding type 1 the SDK's eCPM becomes the bid price as a string; for example, 150 gives
     * BidPrice("150"). Load success itself waits for onRenderSuccess.
     */
    @Override
    public void onADReceive() {
        UnifiedInterstitialAD gdtInterstitial = gdtInterstitialAd;
        if (gdtInterstitial != null && getBiddingType() == 1) {
            int ecpm = gdtInterstitial.getECPM();
            LogFactory.getLogger().i(TAG, () -> "onADReceive() eCpm: " + ecpm);
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
    }

    @Override
    public void onVideoCached() {
        LogFactory.getLogger().i(TAG, () -> "onVideoCached");
    }

    /**
     * The SDK error code and message pass straight through as the load failure.
     */
    @Override
    public void onNoAD(AdError adError) {
        LogFactory.getLogger().i(TAG, () -> "onNoAD: " + (adError == null ? "null" : adError));
        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADOpened() {
        LogFactory.getLogger().i(TAG, () -> "onADOpened");
    }

    /**
     * Exposure, not onADOpened, is what the framework counts as the show.
     */
    @Override
    public void onADExposure() {
        LogFactory.getLogger().i(TAG, () -> "onADExposure");
        callVideoAdShow();
    }

    @Override
    public void onADClicked() {
        LogFactory.getLogger().i(TAG, () -> "onADClicked");
        callVideoAdClick();
    }

    @Override
    public void onADLeftApplication() {
        LogFactory.getLogger().i(TAG, () -> "onADLeftApplication");
    }

    /**
     * Same once-per-show guard as onDestroy and destroyAd, so an SDK close that follows an auto
     * close is not reported twice.
     */
    @Override
    public void onADClosed() {
        LogFactory.getLogger().i(TAG, () -> "onADClosed");
        if (isShown) {
            if (!callClosed) {
                isShown = false;
                callClosed = true;
                callVideoAdClosed();
            }
        }
    }

    /**
     * Marks the ad ready and attaches the download confirmation wrapper when showDownloadDialog is
     * on. Load success is reported last, so isReady is already true when the framework is
     * notified.
     */
    @Override
    public void onRenderSuccess() {
        LogFactory.getLogger().i(TAG, () -> "onRenderSuccess");
        callReady = true;

        // 模版渲染成功后，再设置下载二次弹窗监听
        UnifiedInterstitialAD gdtInterstitial = gdtInterstitialAd;
        if (gdtInterstitial != null && showDownloadDialog) {
            gdtInterstitial.setDownloadConfirmListener(downloadConfirmListenerWrapper);
        }

        callLoadSuccess();
    }

    @Override
    public void onRenderFail() {
        LogFactory.getLogger().i(TAG, () -> "onRenderFail");
        if (callReady) {
            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            String errorMessage = tbError.getMessage() + "; " + "onRenderFail";
            tbError.setMessage(errorMessage);
            callVideoAdPlayError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
        } else {
            callLoadFail(new WMAdapterError(TBError.ERROR_ADN_LOAD.getErrorCode(), TBError.ERROR_ADN_LOAD.getMessage() + ": " + "onRenderFail"));
        }
    }

    /**
     * Wraps each SDK download confirmation request before handing it to
     * AdapterProxy.DOWNLOAD_CONFIRM_LISTENER. The wrapper callback reports callVideoAdDownload on
     * its first confirm only, and forwards confirm or cancel to the SDK callback when one was
     * given.
     */
    private final DownloadConfirmListener downloadConfirmListenerWrapper = (context, scene, url, callback) -> AdapterProxy.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(context, scene, url,
            new DownloadConfirmCallBack() {
                // Kept per wrapper, so each confirmation request reports at most one download even
                // if it is confirmed repeatedly.
                private boolean startDownload = false;

                @Override
                public void onConfirm() {
                    if (!startDownload) {
                        startDownload = true;
                        callVideoAdDownload();
                    }
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
}
