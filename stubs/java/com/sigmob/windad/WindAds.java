// Stand-in for the Sigmob ad SDK's entry (com.sigmob.windad.WindAds): not served by any registry; keeps the settings the adapter gives, starts the SDK's message server and answers init at once.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.sdk.nova.server.MessageManager;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    private boolean init;
    private WindAdOptions options;
    private int userAge;
    private boolean adult = true;
    private int ageRestricted;
    private int gdprStatus;
    private boolean personalized = true;
    private boolean programmaticRecommend = true;
    private boolean sensorStatus = true;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "4.20.0";
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(WindAdError error);
    }

    public boolean init(Context context, WindAdOptions options, OnInitializationListener listener) {
        this.options = options;
        if (options == null || options.getAppId() == null || options.getAppId().isEmpty()) {
            if (listener != null) {
                listener.onInitializationFail("appId is empty");
            }
            return false;
        }
        init = true;
        // The SDK's local message server: the quick apps of its quick-app ads report to it.
        MessageManager.start2();
        if (listener != null) {
            listener.onInitializationSuccess();
        }
        return true;
    }

    public void start(OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (init) {
                listener.onStartSuccess();
            } else {
                listener.onStartFailed(WindAdError.ERROR_SIGMOB_NOT_INIT);
            }
        });
    }

    public boolean isInit() {
        return init;
    }

    public WindAdOptions getOptions() {
        return options;
    }

    public String getSDKToken() {
        return options == null ? "" : "token-" + options.getAppId();
    }

    public void setUserAge(int age) {
        this.userAge = age;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setIsAgeRestrictedUser(int status) {
        this.ageRestricted = status;
    }

    public void setUserGDPRConsentStatus(int status) {
        this.gdprStatus = status;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalized = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalized;
    }

    public void setProgrammaticRecommend(boolean on) {
        this.programmaticRecommend = on;
    }

    public void setSensorStatus(boolean on) {
        this.sensorStatus = on;
    }
}
