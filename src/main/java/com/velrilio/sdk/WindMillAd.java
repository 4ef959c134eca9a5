package com.velrilio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMSDKConfig;
import com.velrilio.sdk.common.function.Result;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.core.api.IWMSDKConfig;
import com.velrilio.sdk.core.api.IWMSDKInitListener;
import com.velrilio.sdk.core.api.IWindMillSDK;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.IWindMillAdProvider;

/**
 * The SDK's entry for the media: privacy settings, then startWithAppId, which starts the host
 * (Athena), loads the core and inits it with this config.
 */
public final class WindMillAd implements IWindMillAdProvider {
    public static final String TAG = "WindMillAd";
    public static final String SDK_VERSION = "4.3.0";

    private static final WindMillAd INSTANCE = new WindMillAd();

    public final WMSDKConfig config = new WMSDKConfig();
    private volatile IWindMillSDK sdk;

    private WindMillAd() {
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String message);
    }

    public void startWithAppId(Context context, String appId, WMAdConfig adConfig, WindMillAdInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onInitFailed(TBError.ERROR_TOBID_INIT.getErrorCode(), TBError.ERROR_TOBID_INIT.getMessage());
            }
            return;
        }
        config.setAppId(appId);
        config.setAdConfig(adConfig);
        // The host starts once per process; a later start only takes the new settings.
        if (isInit()) {
            sdk.updateConfig(config);
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        }
        config.setSt(System.currentTimeMillis());
        Athena.getInstance().init(context, this, config, new Result<IWindMillSDK, WindMillError>() {
            @Override
            public void onSuccess(IWindMillSDK windMillSDK) {
                sdk = windMillSDK;
                windMillSDK.init(context, config, new IWMSDKInitListener() {
                    @Override
                    public void onInitSuccess() {
                        LogFactory.getLogger().i(TAG, () -> "init success, appId=" + appId);
                        if (listener != null) {
                            listener.onInitSuccess();
                        }
                    }

                    @Override
                    public void onInitFailed(WindMillError error) {
                        if (listener != null) {
                            listener.onInitFailed(error.getErrorCode(), error.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFail(WindMillError error) {
                if (listener != null) {
                    listener.onInitFailed(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    public boolean isInit() {
        IWindMillSDK s = sdk;
        return s != null && s.isInitialized();
    }

    @Override
    public IWMSDKConfig getSdkConfig() {
        return config;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getAppId() {
        return config.getAppId();
    }

    public WMAdConfig getAdConfig() {
        return config.getAdConfig();
    }

    public void setAdult(boolean adult) {
        config.setAdult(adult);
    }

    public boolean isAdult() {
        return config.isAdult();
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        config.setPersonalizedAdvertisingOn(on);
    }

    public boolean isPersonalizedAdvertisingOn() {
        return config.isPersonalizedAdEnabled();
    }

    public void setProgrammaticRecommendOn(boolean on) {
        config.setProgrammaticRecommendOn(on);
    }

    public boolean isProgrammaticRecommendOn() {
        return config.isProgrammaticRecommendEnabled();
    }

    public boolean isProgrammaticRecommendSet() {
        return config.isProgrammaticRecommendSet();
    }

    public void setDebugEnable(boolean debug) {
        config.setDebug(debug);
    }

    public void setSupportMultiProcess(boolean support) {
        config.setSupportMultiProcess(support);
    }

    public boolean isSupportMultiProcess() {
        return config.isSupportMultiProcess();
    }

    public void setUserAge(int age) {
        config.setUserAge(age);
    }

    public int getUserAge() {
        return config.getUserAge();
    }

    public WindMillUserAgeStatus getAgeRestrictedStatus() {
        return config.getIsAgeRestrictedUser();
    }

    public WindMillConsentStatus getUserGDPRConsentStatus() {
        return config.getGdprConsent();
    }
}
