/*
 * Connects the WindMill mediation layer to the WindAds network SDK. initializeADN reads appId and
 * apiKey from the ext map, copies the mediation layer's age, consent, personalization and sensor
 * settings into the shared WindAds instance, then initializes it and reports through
 * callInitSuccess or callInitFail. notifyPrivacyStatusChange later re-applies those settings. The
 * static helpers are shared by the format adapters: createExtOptions builds request ext options,
 * buildBiddingToken supplies the bidding token map, getMediaExtraOption wraps SaaS info, and
 * castBiddingInfo turns a WMBidResult into the map sent with win or loss notifications.
 */
package com.velrilio.sigmob;

import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;
import com.velrilio.sdk.custom.WMCustomBaseAdapter;
import com.velrilio.sdk.models.WMBidResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AdapterProxy extends WMCustomAdapterProxy {

    public static final String LOG_TAG = "sigmob.AdapterProxy";
    /**
     * Written only in initializeADN, and only when the ad config carries a controller. It stays
     * null otherwise, and a controller from an earlier init is kept if a later config has none.
     * getCustomController reads it back.
     */
    public WMCustomController customController;

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 39000;
    }

    @Override
    public String getNetworkSdkVersion() {
        return WindAds.getVersion();
    }

    /**
     * A non-String appId or apiKey throws ClassCastException, which the outer catch reports as an
     * init failure. The same happens if both reflective init routes fail.
     */
    @Override
    public void initializeADN(Context context, Map<String, Object> extMap) {
        try {
            String muid = (String) extMap.get("appId");
            String apikey = (String) extMap.get("apiKey");
            String logAppId = muid;
            // 日志 adn 初始化 SDK
            LogFactory.getLogger().i(LOG_TAG, () -> " initializeADN:" + logAppId);

            // Both values are required; if either is null or empty, init fails at once and WindAds
            // is never touched.
            if (TextUtils.isEmpty(muid) || TextUtils.isEmpty(apikey)) {
                TBError tbError = TBError.ERROR_ADN_INIT.copy();
                tbError.setMessage(tbError.getMessage() + "; 渠道AppId 或 AppKey为空");
                callInitFail(tbError.getErrorCode(), tbError.getMessage());
                return;
            }
            // 渠道侧初始化上，云侧下发参数为空时，使用 TM 侧的 APPID 兜底
            if (TextUtils.isEmpty(muid)) {
                muid = WindMillAd.sharedAds().getAppId();
            }
            // 日志 adn 设置信息
            LogFactory.getDebugger().d(LOG_TAG, () -> "setSupportPersonalized: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn() + " setSupportAdult: " + WindMillAd.sharedAds().isAdult());
            // These settings go onto the shared WindAds instance before init or startWithOptions
            // runs below.
            WindAds windAds = WindAds.sharedAds();
            windAds.setUserAge(WindMillAd.sharedAds().getUserAge());
            windAds.setAdult(WindMillAd.sharedAds().isAdult());

            windAds.setIsAgeRestrictedUser(WindMillAd.sharedAds().getAgeRestrictedStatus().getValue());
            windAds.setUserGDPRConsentStatus(WindMillAd.sharedAds().getUserGDPRConsentStatus().getValue());
            windAds.setPersonalizedAdvertisingOn(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());

            WMAdConfig config = WindMillAd.sharedAds().getAdConfig();
            // The field is replaced only by a non-null controller, so the check below can still
            // see one kept from an earlier call.
            if (config != null && config.getCustomController() != null) {
                this.customController = config.getCustomController();
            }
            if (this.customController != null) {
                LogFactory.getDebugger().d(LOG_TAG, () -> "setSensorStatus: " + customController.isCanUseSensor());
                windAds.setSensorStatus(this.customController.isCanUseSensor());
            }


            WindAdOptions windAdOptions = new WindAdOptions(muid, apikey);
            windAdOptions.setCustomController(new ProxyCustomController(this));


            Method[] methods = windAds.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
            }

            // init 方法不可用或调用失败时，改用 startWithOptions 方法初始化
            try {
                // getMethod throws NoSuchMethodException when the linked WindAds has no
                // init(Context, WindAdOptions, OnInitializationListener). Control then jumps to
                // the catch below, which initializes through startWithOptions. Any Throwable from
                // callInitBefore, init or start also lands there.
                windAds.getClass().getMethod("init", Context.class, WindAdOptions.class, OnInitializationListener.class);

                try {
                    // Programmatic recommend is pushed only when it was explicitly set; an error
                    // here is swallowed so init continues.
                    if (WindMillAd.sharedAds().isProgrammaticRecommendSet()) {
                        LogFactory.getDebugger().d(LOG_TAG, () -> "setProgrammaticRecommend: " + WindMillAd.sharedAds().isProgrammaticRecommendOn());
                        windAds.setProgrammaticRecommend(WindMillAd.sharedAds().isProgrammaticRecommendOn());
                    }
                } catch (Throwable ignore) {
                }

                callInitBefore(windAdOptions);

                // An already initialized WindAds reports success at once without re-init.
                // Otherwise the outcome is left to InitListener and StartCallback, both built
                // around this proxy.
                if (windAds.isInit()) {
                    callInitSuccess();
                } else {
                    windAds.init(context, windAdOptions, new InitListener(this));
                    windAds.start(new StartCallback(this));
                }
            } catch (Throwable throwable) {
                // In this route success is reported as soon as the reflective call returns, with
                // no listener involved. If startWithOptions is also missing, the exception reaches
                // the outer catch.
                windAds.getClass().getMethod("startWithOptions", Context.class, WindAdOptions.class).invoke(windAds, context, windAdOptions);
                callInitSuccess();
            }


        } catch (Throwable e) {
            e.printStackTrace();
            // The crash suffix goes into the message; the exception text is kept only as the
            // internal message.
            TBError baseError = TBError.ERROR_ADN_INIT.copy();
            baseError.setMessage(baseError.getMessage() + "; 渠道初始化崩溃异常");
            baseError.setInternalMsg(e.getMessage());
            callInitFail(baseError.getErrorCode(), baseError.getMessage());
        }
    }

    /**
     * Re-syncs WindAds with the mediation layer. Personalization is written only when the two
     * sides differ, programmatic recommend only when it was explicitly set, and the adult flag
     * every time. Exceptions are swallowed, and the stack trace is printed only in debug mode.
     */
    @Override
    public void notifyPrivacyStatusChange() {
        try {
            LogFactory.getLogger().i(LOG_TAG, () -> "notifyPrivacyStatusChange");
            WindAds windAds = WindAds.sharedAds();
            if (windAds.isPersonalizedAdvertisingOn() != WindMillAd.sharedAds().isPersonalizedAdvertisingOn()) {
                windAds.setPersonalizedAdvertisingOn(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
            }

            LogFactory.getDebugger().d(LOG_TAG, () -> "notifyPrivacyStatusChange "
                    + "setProgrammaticRecommend: " + WindMillAd.sharedAds().isProgrammaticRecommendOn()
                    + " , setPersonalizedAdvertisingOn: " + WindMillAd.sharedAds().isPersonalizedAdvertisingOn() +
                    " , setAdult: " + WindMillAd.sharedAds().isAdult());
            if (WindMillAd.sharedAds().isProgrammaticRecommendSet()) {
                windAds.setProgrammaticRecommend(WindMillAd.sharedAds().isProgrammaticRecommendOn());
            }
            windAds.setAdult(WindMillAd.sharedAds().isAdult());

        } catch (Exception e) {
            if (LogFactory.getLogger().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null adapter gives an empty map. Otherwise "_adx_id" is always present, for example
     * channel id 12 becomes "12". loadId, saas_options and media_request_options are added only
     * when non-empty.
     */
    public static Map<String, Object> createExtOptions(String logTag, WMCustomBaseAdapter baseAdapter) {
        Map<String, Object> extOptions = new HashMap<>();
        if (baseAdapter == null) {
            return extOptions;
        }

        String loadId = baseAdapter.getLoadId();
        if (!TextUtils.isEmpty(loadId)) {
            LogFactory.getLogger().i(LOG_TAG, () -> "createExtOptions: loadId = " + loadId);
            extOptions.put("loadId", loadId);
        } else {
            LogFactory.getLogger().w(LOG_TAG, () -> "createExtOptions: loadId is unavailable.");
        }

        extOptions.put("_adx_id", String.valueOf(baseAdapter.getChannelId()));
        // 媒体请求 SaaS 配置项
        Map<String, String> saasOptions = baseAdapter.getSaaSOptions();
        if (saasOptions != null && !saasOptions.isEmpty()) {
            LogFactory.getLogger().i(LOG_TAG, () -> "createExtOptions: saasOptions = " + saasOptions);
            extOptions.put("saas_options", saasOptions);
        } else {
            LogFactory.getLogger().w(LOG_TAG, () -> "createExtOptions: saasOptions is unavailable.");
        }
        // 媒体透传字段
        Map<String, String> mediaRequestOptions = baseAdapter.getMediaRequestOptions();
        if (mediaRequestOptions != null && !mediaRequestOptions.isEmpty()) {
            LogFactory.getLogger().i(LOG_TAG, () -> "createExtOptions: mediaRequestOptions = " + mediaRequestOptions);
            extOptions.put("media_request_options", mediaRequestOptions);
        } else {
            LogFactory.getLogger().w(LOG_TAG, () -> "createExtOptions: mediaRequestOptions is unavailable.");
        }
        return extOptions;
    }

    /**
     * The map holds only the WindAds SDK version and its current SDK token, both read at call
     * time; the three arguments do not change the result.
     */
    public static Map<String, String> buildBiddingToken(Context context, Map<String, Object> extParams, Map<String, Object> extraParams) {
        Map<String, String> biddingMap = new HashMap<>();

        String sdkVersion = WindAds.getVersion();
        String sdkToken = WindAds.sharedAds().getSDKToken();

        biddingMap.put("sdkVersion", sdkVersion);
        biddingMap.put("sdkToken", sdkToken);
        return biddingMap;
    }

    /**
     * A null input gives an empty map; otherwise the map has the single key saas_channel_info.
     */
    public static Map<String, Object> getMediaExtraOption(Map<String, String> saasOptions) {
        Map<String, Object> options = new HashMap<>();
        if (saasOptions != null) {
            options.put("saas_channel_info", saasOptions);
        }
        return options;

    }

    /**
     * A null result gives an empty map, and CURRENCY falls back to "CNY" when empty. On a win the
     * map carries AUCTION_PRICE and HIGHEST_LOSS_PRICE. On a loss AUCTION_PRICE still carries
     * winEcpm, and ADN_ID is added. For example, a loss with null currency and reason BID_FAIL
     * yields CURRENCY "CNY", AUCTION_PRICE, the low-price LOSS_REASON code and ADN_ID.
     */
    public static Map<String, Object> castBiddingInfo(WMBidResult wmBidResult) {
        Map<String, Object> biddingMap = new HashMap<>();
        if (wmBidResult != null) {
            String currency = wmBidResult.currency;
            biddingMap.put("CURRENCY", TextUtils.isEmpty(currency) ? "CNY" : currency);
            if (wmBidResult.isWin) {
                biddingMap.put("AUCTION_PRICE", wmBidResult.winEcpm);
                biddingMap.put("HIGHEST_LOSS_PRICE", wmBidResult.lossEcpm);
            } else {
                biddingMap.put("AUCTION_PRICE", wmBidResult.winEcpm);
                WMBidResult.LoseReason loseReason = wmBidResult.loseReason;
                if (loseReason != null) {
                    // Reason constants not listed here, and a null reason, leave LOSS_REASON out
                    // of the map.
                    switch (loseReason) {
                        case TIMEOUT -> biddingMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
                        case LOW_FLOOR_PRICE, BID_FAIL -> biddingMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                        case OTHER -> biddingMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode());
                    }
                }
                biddingMap.put("ADN_ID", WMBidResult.getAdnName(9, wmBidResult.adn));
            }
        }

        return biddingMap;
    }

    public static WMCustomController getCustomController(AdapterProxy adapterProxy) {
        return adapterProxy.customController;
    }
}
