/*
 * Bridges the Kuaishou SDK's splash-screen ad into the WindMill custom splash adapter contract.
 * loadAd builds a KsScene from the server-supplied placement id and asks KsAdSDK's load manager
 * for a splash ad, with this object as listener. onSplashScreenAdLoad stores the ad, sets isReady
 * and reports success (plus a bid price in bidding type 1), while onError reports load failure.
 * showAd is meant to follow a successful load: it puts the ad's view into the caller's container
 * and clears isReady, so each load backs one show. Interaction callbacks from the SDK are
 * forwarded to the matching callSplashAd* methods, and destroyAd drops the held ad.
 */
package com.velrilio.kuaishou;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

/***
 * 开屏广告
 */
public class SplashAdAdapter extends WMCustomSplashAdapter implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
    private static final String TAG = "kuaishou.SplashAdAdapter";

    /**
     * Set only by onSplashScreenAdLoad and cleared by destroyAd; getChannelObject, bidding, media
     * extras and showAd all read it.
     */
    private KsSplashScreenAd ksSplashScreenAd; //开屏的实例
    /**
     * True from a load callback until the next loadAd or showAd; isReady() also requires the ad to
     * be non-null.
     */
    private boolean isReady;//广告是否加载成功
    private String placementId;

    @Override
    public Object getChannelObject() {
        return ksSplashScreenAd;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        try {
            // Reset first so the previous ad is not reported ready while a new load is pending.
            isReady = false;
            // A non-String value fails the cast, and a missing id makes endsWith throw; both land
            // in the catch below as a load exception, not the empty-id error.
            placementId = (String) serverExtra.get("placementId");
            // 去掉代码位末尾的 L / l 后缀
            if (placementId.endsWith("L") || placementId.endsWith("l")) {
                // Only one trailing character is removed: "123L" becomes "123", "123LL" becomes
                // "123L".
                placementId = placementId.substring(0, placementId.length() - 1);
            }
            LogFactory.getLogger().i(TAG, () -> "loadAd:" + placementId);


            // Also catches an id that was just "L", which trimming turned into "".
            if (TextUtils.isEmpty(placementId)) {
                TBError tbError = TBError.ERROR_ADN_LOAD.copy();
                tbError.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                tbError.setMessage(tbError.getMessage() + ": 传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
                return;
            }

            // The trimmed id is parsed to the numeric position id that KsScene takes.
            KsScene.Builder sceneBuilder = new KsScene.Builder(NumberUtils.parseLong(placementId));
            // In bidding type 0 the header-bidding response string is attached to the scene;
            // bidding type 1 instead reads the price after load.
            if (getBiddingType() == 0) {
                sceneBuilder.setBidResponseV2(getHbResponseStr());
            }

            // 设置摇一摇相关
            WMAdConfig globalConfig = WindMillAd.sharedAds().getAdConfig();
            // Sensor use is turned off only when the global config, its custom controller and a
            // false isCanUseSensor are all present; otherwise the scene keeps its default sensor
            // type.
            if (globalConfig != null) {
                WMCustomController controller = globalConfig.getCustomController();
                if (controller != null) {
                    boolean canUseSensor = controller.isCanUseSensor();
                    LogFactory.getDebugger().d(TAG, () -> {
                        return "setSensorStatus: " + controller.isCanUseSensor();
                    });
                    if (!canUseSensor) {
                        // 清除传感信息
                        sceneBuilder.setSensorType(-1);
                    }
                }
            }

            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // The outcome comes back through this object's onError or onSplashScreenAdLoad.
            loadManager.loadSplashScreenAd(sceneBuilder.build(), this);
        } catch (Exception e) {
            // Any exception above, including a bad cast or missing id, becomes a load failure
            // tagged LOAD_EXCEPTION instead of reaching the caller.
            TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.LOAD_EXCEPTION);
            tbError.setMessage(tbError.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(tbError.getErrorCode(), tbError.getExtraErrorCode(), tbError.getMessage()));
        }
    }

    /**
     * 广告是否已加载且可展示
     *
     * @return
     */
    @Override
    public boolean isReady() {
        return ksSplashScreenAd != null && isReady;
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        // Copied to a final local so the callbacks act on the ad held now, even if the field is
        // cleared later.
        final KsSplashScreenAd ksSplashScreenAd = this.ksSplashScreenAd;
        if (ksSplashScreenAd == null) {
            return;
        }
        // AdapterProxy decides win or loss from bidResult; a win hands both prices to setBidEcpm,
        // a loss reports an exposure failure with its reason.
        AdapterProxy.notifyBiddingResult(bidResult, new AdapterProxy.BidResultCallback() {
            @Override
            public void onWin(long winPrice, long losPrice) {
                ksSplashScreenAd.setBidEcpm(winPrice, losPrice);
            }

            @Override
            public void onLose(int reason, AdExposureFailedReason adExposeFailedReason) {
                ksSplashScreenAd.reportAdExposureFailed(reason, adExposeFailedReason);

            }
        });
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        return AdapterProxy.getBiddingToken(context, localExtra, serverExtra);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        KsSplashScreenAd ksSplashScreenAd = this.ksSplashScreenAd;
        if (ksSplashScreenAd != null) {
            // Before any load there is no ad, so the superclass options are returned instead.
            return AdapterProxy.getRequestId(ksSplashScreenAd.getMediaExtraInfo());
        } else {
            return super.getMediaExtraOption();
        }
    }

    /**
     * Adapter内部渲染一个广告的显示。
     *
     * @param rootContainer 广告容器
     */
    @Override
    public void showAd(final ViewGroup rootContainer, Map<String, Object> extra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd:" + placementId);
            if (isReady()) {
                try {
                    // In bidding type 0 the eCpm from extra is set as the win price with loss
                    // price 0; a failure here, such as a null extra or unparsable value, is only
                    // printed in debug and the show goes on.
                    if (getBiddingType() == 0) {
                        Object eCPM = extra.get("eCpm");
                        if (null != eCPM) {
                            ksSplashScreenAd.setBidEcpm(NumberUtils.parseLong(eCPM), 0);
                        }
                    }
                } catch (Exception e) {
                    if (LogFactory.getLogger().isDebug()) {
                        e.printStackTrace();
                    }
                }
                // Passing this as listener is what routes onAdShowStart, onAdClicked and the other
                // interaction callbacks here.
                View splashView = ksSplashScreenAd.getView(rootContainer.getContext(), this);
                // Existing children are removed so the splash view alone fills the container,
                // MATCH_PARENT both ways.
                rootContainer.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                splashView.setLayoutParams(layoutParams);
                rootContainer.addView(splashView);
            } else {
                //展示不成功 回调 callSplashAdShowError 方法。
                callSplashAdShowError(new WMAdapterError(TBError.ERROR_ADN_NOT_READY.getErrorCode(), TBError.ERROR_ADN_NOT_READY.getMessage()));
            }
            // Runs after both a show and a not-ready error, so a second showAd without reloading
            // reports ERROR_ADN_NOT_READY.
            isReady = false;
        } catch (Exception e) {
            // An exception while building or adding the view skips the isReady reset above and
            // reports a show error carrying the exception message.
            TBError tbError = TBError.ERROR_ADN_SHOW.copy();
            tbError.setInternalCode(TBError.SHOW_TRY_CATCH);
            tbError.setMessage(tbError.getMessage() + "; 渠道展示崩溃异常");
            tbError.setInternalMsg(e.getMessage());
            callSplashAdShowError(new WMAdapterError(tbError.getErrorCode(), String.valueOf(tbError.getInternalCode()), tbError.getMessage()));
        }
    }

    /**
     * 销毁广告，这里做广告销毁方法
     */
    @Override
    public void destroyAd() {
        super.destroyAd();
        if (ksSplashScreenAd != null) {
            // Only the reference is dropped; isReady() then returns false whatever the flag holds.
            ksSplashScreenAd = null;
        }
    }


    @Override
    public void onError(int code, String msg) {
        LogFactory.getLogger().i(TAG, () -> "onError: " + code + ":" + msg);
        // The SDK's code and message are forwarded unchanged as a load failure.
        callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public void onRequestResult(int i) {
        // Only logged; it changes no state.
        LogFactory.getLogger().i(TAG, () -> "onRequestResult: " + i);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashScreenAdLoad: " + splashScreenAd);
        // Stored before the success callbacks so isReady() and getChannelObject already see it; a
        // null ad still leads to callLoadSuccess, though isReady() stays false.
        ksSplashScreenAd = splashScreenAd;
        isReady = true;
        // In bidding type 1 the ad's own eCPM is reported as text before load success, e.g. 350
        // becomes "350".
        if (splashScreenAd != null && getBiddingType() == 1) {
            int price = splashScreenAd.getECPM();
            callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
        }
        //回调广告加载成功
        callLoadSuccess();
    }

    @Override
    public void onAdClicked() {
        LogFactory.getLogger().i(TAG, () -> "onAdClicked");
        //当广告被点击时回调此函数
        callSplashAdClick();
    }

    @Override
    public void onAdShowError(int code, String extra) {
        LogFactory.getLogger().i(TAG, () -> "onAdShowError: " + code + "; " + extra);
        //展示过程中遇到错误时回调此函数
        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
        // For example code 5 and extra "x" append "; onAdShowError: 5; x" to the base show-error
        // message.
        tbError.setMessage(tbError.getMessage() + String.format("; onAdShowError: %d; %s", code, extra));
        callSplashAdShowError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
    }

    @Override
    public void onAdShowEnd() {
        LogFactory.getLogger().i(TAG, () -> "onAdShowEnd");
        //广告展示结束 回调关闭方法
        callSplashAdClosed();
    }

    @Override
    public void onAdShowStart() {
        LogFactory.getLogger().i(TAG, () -> "onAdShowStart");
        //广告展示开始时回调此函数
        callSplashAdShow();
    }

    @Override
    public void onSkippedAd() {
        LogFactory.getLogger().i(TAG, () -> "onSkippedAd");
        //广告被跳过时回调此函数
        callSplashAdSkipped();
    }

    /**
     * The three download-tips dialog callbacks only log and report nothing to the mediation layer.
     */
    @Override
    public void onDownloadTipsDialogShow() {
        LogFactory.getLogger().i(TAG, () -> "onDownloadTipsDialogShow");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        LogFactory.getLogger().i(TAG, () -> "onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        LogFactory.getLogger().i(TAG, () -> "onDownloadTipsDialogCancel");
    }

}
