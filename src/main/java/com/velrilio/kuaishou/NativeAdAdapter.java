/*
 * Adapts Kuaishou native ads to the WindMill custom native adapter by choosing one KsNativeAd
 * delegate per load and forwarding work to it. loadAd checks the placement id and picks an
 * express, draw or unified delegate from the template type and subtype. It then fills a KsScene
 * builder with bidding and sensor settings and hands the builder to the delegate. The delegate
 * field is shared state: readiness, the channel object, media extras and bidding results go to it
 * once it is set, and destroyAd clears it. Load outcomes come back through the AdListener
 * callbacks at the end, which pass them on to the base class.
 */
package com.velrilio.kuaishou;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.NumberUtils;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.models.WMBidResult;

import java.util.List;
import java.util.Map;

public class NativeAdAdapter extends WMCustomNativeAdapter implements KsNativeAd.AdListener {
    private static final String TAG = "kuaishou.NativeAdAdapter";
    private String placementId;
    /**
     * Set only by loadAd when the template type and subtype pair is supported; while it is null,
     * the methods below fall back to the base class.
     */
    private KsNativeAd ksNativeAd;

    @Override
    public Object getChannelObject() {
        if (ksNativeAd != null) {
            // The delegate's channel object is returned when a delegate exists.
            return ksNativeAd.getChannelObject();
        }
        return super.getChannelObject();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            placementId = (String) serverExtras.get("placementId");
            // Drops one trailing L or l so the id parses as a number, e.g. "12345L" becomes
            // "12345".
            if (placementId.endsWith("L") || placementId.endsWith("l")) {
                placementId = placementId.substring(0, placementId.length() - 1);
            }
            int nativeSubType = getNativeSubType();
            int nativeTemplateType = getNativeAdType();
            LogFactory.getLogger().i(TAG, () -> "loadAd: " + placementId + "; " + nativeSubType + "; " + nativeTemplateType);
            if (TextUtils.isEmpty(placementId)) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.EMPTY_PLACEMENT_ID);
                error.setMessage(error.getMessage() + ": 传入的渠道代码位等参数为空");
                this.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            // Template type 0 with subtype 1 gives the express delegate and with subtype 2 the
            // draw delegate; template type 1 gives the unified delegate. Any other pair, such as
            // type 0 with subtype 3, creates no delegate.
            if (nativeTemplateType == 0) {
                // 模版广告
                if (nativeSubType == 1) {
                    // 模版信息流广告
                    ksNativeAd = new KsNativeAdExpress(this, this);
                } else if (nativeSubType == 2) {
                    // 模版视频广告
                    ksNativeAd = new KsNativeAdDraw(this, this);

                }
            } else if (nativeTemplateType == 1) {
                // 自渲染信息流
                ksNativeAd = new KsNativeAdUnified(this, this);

            }
            if (ksNativeAd == null) {
                TBError error = TBError.ERROR_ADN_LOAD.copy();
                error.setInternalCode(TBError.NOT_SUPPORT_SUBTYPE);
                error.setMessage(error.getMessage() + ": 下发广告位子类型不支持");
                callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
                return;
            }

            KsScene.Builder builder = new KsScene.Builder(NumberUtils.parseLong(placementId));
            // Bidding type 0 asks for a single ad and passes the response string from
            // getHbResponseStr; any other type requests getAdCount ads.
            if (getBiddingType() == 0) {
                builder.adNum(1);
                // 设置竞价响应 bidResponseV2
                builder.setBidResponseV2(getHbResponseStr());
            } else {
                builder.adNum(getAdCount());
            }

            WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
            // 自定义行为接口
            if (config != null) {
                // Sensor settings are applied only when both a config and a custom controller
                // exist; otherwise the builder keeps its defaults. When sensors are not allowed,
                // sensor type -1 is set and shake is turned off in the extra data.
                if (config.getCustomController() != null) {
                    // 是否允许app中有摇一摇功能
                    WMCustomController customController = config.getCustomController();
                    boolean isCanUseSensor = customController.isCanUseSensor();
                    LogFactory.getDebugger().d(TAG, () -> "setSensorStatus: " + customController.isCanUseSensor());
                    if (!isCanUseSensor) {
                        // 禁用传感器
                        builder.setSensorType(-1);
                    }
                    NativeAdExtraData extraData = new NativeAdExtraData();
                    extraData.setEnableShake(isCanUseSensor);
                    builder.setNativeAdExtraData(extraData);
                }
            }

            // The builder is passed on unbuilt, together with both extras maps.
            ksNativeAd.loadAd(builder, context, localExtras, serverExtras);
        } catch (Throwable e) {
            TBError error = TBError.ERROR_ADN_LOAD.copy();
            error.setInternalCode(TBError.LOAD_EXCEPTION);
            error.setMessage(error.getMessage() + ": 调用三方 load 方法异常崩溃: " + e.getMessage());
            this.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getExtraErrorCode(), error.getMessage()));
        }
    }


    @Override
    public boolean isReady() {
        return ksNativeAd != null && ksNativeAd.isReady();
    }

    @Override
    public void notifyBiddingResult(WMBidResult result) {
        try {
            LogFactory.getLogger().i(TAG, () -> "notifyBiddingResult: " + result.isWin + ":" + result.winEcpm);
            // Results are forwarded only when a delegate exists; exceptions are swallowed and
            // printed only in debug mode.
            if (ksNativeAd != null && result != null) {
                ksNativeAd.notifyBiddingResult(result);
            }
        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        return AdapterProxy.getBiddingToken(context, localExtras, serverExtras);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {

        if (ksNativeAd != null) {
            return ksNativeAd.getMediaExtraOption();
        }
        return super.getMediaExtraOption();
    }

    @Override
    public boolean isExpressRender() {
        // Always false here, whichever delegate was chosen.
        return false;
    }

    @Override
    public void destroyAd() {
        // The delegate is destroyed and the field cleared, so isReady returns false and the
        // channel object and media extras fall back to the base class.
        super.destroyAd();
        if (ksNativeAd != null) {
            ksNativeAd.destroyAd();
            ksNativeAd = null;
        }
    }

    /**
     * 广告数据加载成功
     *
     * @see #loadAd(Context, Map, Map)
     */
    @Override
    public void onNativeAdLoadSuccess(List<WMCustomNativeAdData> list, String s) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdLoadSuccess: " + s);
        // The string s carries the price. With bidding type 1 it is reported as a bid before the
        // ordinary load success; other bidding types skip the bid report.
        if (getBiddingType() == 1) {
            BidPrice bidPrice = new BidPrice(s);
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess(list);
    }

    /**
     * 广告加载失败
     *
     * @see #loadAd(Context, Map, Map)
     */
    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        LogFactory.getLogger().i(TAG, () -> "onNativeAdFailToLoad:" + error);
        callLoadFail(error);
    }


}
