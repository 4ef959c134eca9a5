/*
 * Connects a CSJ splash ad to the mediation framework's custom splash adapter. loadAd reads the
 * placement id and the ad size, builds an AdSlot and starts an asynchronous SDK load, with this
 * object as the load listener. The ad instance is stored only in onSplashRenderSuccess, which then
 * reports a bidding price and load success; isReady, showAd, getMediaExtraOption and
 * notifyBiddingResult all depend on that stored instance. showAd registers this object as the show
 * listener, so show, click and close events are forwarded to the framework, and destroyAd releases
 * the instance and clears its listeners.
 */
package com.velrilio.elnoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.common.util.UIUtils;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.Map;

/**
 * elnoto 开屏广告适配器类。
 *
 */
public class SplashAdAdapter extends WMCustomSplashAdapter implements TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {

    /**
     * 日志 tag
     */
    private static final String TAG = "elnoto.SplashAdAdapter";
    /**
     * 广告位 id
     */
    private String placementId;

    /**
     * 穿山甲开屏广告的实例对象
     */

    private CSJSplashAd ttSplashAd;

    /**
     * Returns null until rendering has succeeded, and again after destroyAd.
     */
    @Override
    public Object getChannelObject() {
        return ttSplashAd;
    }

    /**
     * 拉取广告的方法，用于具体的第三方 SDK 中拉取广告
     *
     * @param context,           上下文
     * @param localExtra,        当前广告的本地配置参数
     * @param serverExtra,       服务端下发的 adapter 参数
     */
    @Override
    public void loadAd(final Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Anything thrown while reading arguments or calling the SDK reaches the outer catch and
        // is reported as a load failure with LOAD_EXCEPTION.
        try {
            // 获取广告位 id
            placementId = (String) serverExtra.get("placementId");
            // 打印广告位 id
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId);
            // A null or empty id fails the load with EMPTY_PLACEMENT_ID, and the SDK is never
            // called.
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": " + "传入的渠道代码位等参数为空");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }
            //创建广告对象
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
            // The size defaults to the full screen, with index 0 as the width and index 1 as the
            // height in pixels. Both are also converted to dp because the AdSlot takes dp.
            int[] screenSize = UIUtils.getScreenSize(context);
            //获取到屏幕的宽高
            int width = screenSize[0];
            int height = screenSize[1];
            float widthDp = UIUtils.px2dip(context, width);
            float heightDp = UIUtils.px2dip(context, height);
            // This 5000 ms fallback stays in effect if the block below throws before
            // getLoadTimeout is reached.
            int loadTime = 5000;
            // Failures in these local overrides are only logged. The load still goes ahead with
            // whatever sizes and timeout were set before the failure.
            try {
                // 广告宽度，单位像素
                Object localWidth = localExtra.get("ad_key_width");
                // The value must be a nonzero Integer. A zero keeps the screen size, and any other
                // type makes the cast throw into the inner catch.
                if (localWidth != null && ((int) localWidth != 0)) {
                    width = NumberUtils.parseInt(String.valueOf(localWidth));
                    widthDp = UIUtils.px2dip(context, width);
                }
                // 开屏广告高，单位像素
                Object localHeight = localExtra.get("ad_key_height");
                if (localHeight != null && ((int) localHeight != 0)) {
                    height = NumberUtils.parseInt(String.valueOf(localHeight));
                    heightDp = UIUtils.px2dip(context, height);
                }
                // 开屏广告请求超时时间
                loadTime = getLoadTimeout();
            } catch (Exception e) {
                if (LogFactory.getLogger().isDebug()) {
                    e.printStackTrace();
                }
            }
            // 最后打印一遍 loadTimeout
            int finalLoadTime = loadTime;
            LogFactory.getLogger().i(TAG, () -> "loadTimeout: " + finalLoadTime);
            // 创建 splash 广告容器 new 样式创建广告需指定期望的设定广告样式（setExpressViewAcceptedSize, 单位 dp）
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(placementId).setExpressViewAcceptedSize(widthDp, heightDp).setSupportDeepLink(true);
            AdSlot adSlot = builder.build();
            // load 广告
            ttAdNative.loadSplashAd(adSlot, this, loadTime);
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": " + "调用三方 load 方法异常崩溃: " + e.getMessage());
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // The instance is set only on render success, so a load success alone does not make the ad
        // ready.
        return ttSplashAd != null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (ttSplashAd != null) {
            // The request-id map and the extra options are merged, and on duplicate keys putAll
            // keeps the extraOption value. If the request-id map is null, only the extra options
            // are returned.
            Map<String, Object> map = AdapterProxy.getRequestId(ttSplashAd.getMediaExtraInfo());
            Map<String, Object> extraOption = AdapterProxy.getExtraOption();
            if (map != null) {
                map.putAll(extraOption);
            } else {
                map = extraOption;
            }
            return map;
        } else {
            return super.getMediaExtraOption();
        }
    }

    @Override
    public void notifyBiddingResult(WMBidResult bidResult) {
        try {
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + bidResult.isWin + ":" + bidResult.winEcpm);
            // With no loaded instance there is nothing to report to the SDK.
            if (ttSplashAd == null || bidResult == null) {
                return;
            }
            // A win passes lossEcpm as the second price. A loss passes the winner's ecpm plus the
            // mapped reason and channel. Prices are parsed from strings, so "12.5" becomes 12.5,
            // and a string that cannot be parsed throws, which is caught and only logged.
            if (bidResult.isWin) {
                /**
                 * 当出价最高的广告作为胜利方时广告平台调用win
                 * @param mESecondPrice 第二名的出价
                 */
                ttSplashAd.win(Double.parseDouble(bidResult.lossEcpm));
            } else {
                /*
                    @param winnerPrice 胜利者的出价
                    @param loseReason    : 竞败原因
                    @param firstAdnName: 竞胜方渠道名称
                 * */
                ttSplashAd.loss(Double.parseDouble(bidResult.winEcpm), AdapterProxy.getTTReason(bidResult.loseReason), AdapterProxy.getTTChannel(bidResult.adn));
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开屏广告展示。
     *
     * @param container The {@link ViewGroup} of activity.
     * @param extra     A map for showing ad, holding the bidding price.
     */
    @Override
    public void showAd(ViewGroup container, Map<String, Object> extra) {
        try {
            LogFactory.getLogger().i(TAG, () -> "showAd: " + placementId);
            // 判断是否有广告缓存，之后直接调用 show 方法进行广告展示；没有广告缓存，不进行广告展示
            if (isReady()) {
                // For bidding type 1, the "eCpm" string from extra is passed to setPrice before
                // the ad is shown. If the key is absent, no price is set.
                if (getBiddingType() == 1) {
                    Object ecpm = extra.get("eCpm");
                    if (ecpm != null) {
                        ttSplashAd.setPrice(Double.parseDouble((String) ecpm));
                    }
                }
                // The listener is set before showSplashView so that show, click and close
                // callbacks reach this adapter.
                ttSplashAd.setSplashAdListener(this);
                ttSplashAd.showSplashView(container);
            } else {
                // Without a rendered instance, a not-ready show error is reported and nothing is
                // displayed.
                TBError error = TBError.ERROR_ADN_NOT_READY.copy();
                callSplashAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        } catch (Throwable e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
            TBError error = TBError.ERROR_ADN_SHOW.copy();
            error.setInternalCode(TBError.SHOW_TRY_CATCH);
            error.setMessage(error.getMessage() + "; " + "渠道展示崩溃异常");
            error.setInternalMsg(e.getMessage());
            // The internal code is passed as the extra code. The exception message is kept only on
            // the TBError object.
            callSplashAdShowError(new WMAdapterError(error.getErrorCode(), String.valueOf(error.getInternalCode()), error.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // The superclass cleanup runs first. Setting the field to null afterwards makes isReady
        // return false and turns later bidding notifications into no-ops.
        super.destroyAd();
        if (ttSplashAd != null) {
            ttSplashAd.getMediationManager().destroy();
            ttSplashAd.setSplashAdListener(null);
            ttSplashAd.setDownloadListener(null);
            ttSplashAd = null;
        }
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        // Only logs. The ad is stored and success is reported after rendering instead.
        LogFactory.getLogger().i(TAG, () -> "onSplashLoadSuccess");
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        LogFactory.getLogger().i(TAG, () -> "onSplashLoadFail: " + ((csjAdError == null) ? "null" : csjAdError));
        // The SDK message is mapped to a reason through AdapterProxy.getReason and sent together
        // with the raw code and message.
        callLoadFail(new WMAdapterError(csjAdError.getCode(), AdapterProxy.getReason(csjAdError.getMsg()), csjAdError.getMsg()));
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashRenderSuccess");
        if (csjSplashAd == null) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.EMPTY_CALLBACK);
            error.setMessage(error.getMessage() + ": " + "加载回调的参数广告对象/列表为空");
            callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
            return;
        }
        // The instance is stored first so that getBestEcpm and later show calls can use it. For
        // bidding type 1, the price is reported before the plain load success.
        ttSplashAd = csjSplashAd;
        if (getBiddingType() == 1) {

            BidPrice bidPrice = new BidPrice(AdapterProxy.getBestEcpm(ttSplashAd));
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess();
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        LogFactory.getLogger().i(TAG, () -> "onSplashRenderFail: " + ((csjAdError == null) ? "null" : csjAdError));
        // A render failure is reported to the framework as a load failure, because load success is
        // reported only after rendering.
        callLoadFail(new WMAdapterError(csjAdError.getCode(), AdapterProxy.getReason(csjAdError.getMsg()), csjAdError.getMsg()));
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashAdShow");
        // Fired by the SDK once the splash view is displayed.
        callSplashAdShow();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        LogFactory.getLogger().i(TAG, () -> "onSplashAdClick");
        // Forwards each click reported by the SDK.
        callSplashAdClick();

    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
        // The close type passed in i is ignored, and every close is reported in the same way.
        LogFactory.getLogger().i(TAG, () -> "onSplashAdClose");
        callSplashAdClosed();
    }
}
