package com.kwad.sdk.liteapi;

import com.kwad.sdk.api.SdkConfig;

/**
 * Holds the SDK config the app initialised the SDK with.
 */
public class InputParamHolder {

    private static volatile SdkConfig sSdkConfig;

    public static void setSDKConfig(SdkConfig config) {
        sSdkConfig = config;
    }

    public static SdkConfig getSDKConfig() {
        return sSdkConfig;
    }
}
