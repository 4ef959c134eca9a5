package com.velrilio.sdk.splash;

/**
 * The small window a splash may leave after it closes.
 */
public interface IWMSplashEyeAd {
    void destroy();
}
