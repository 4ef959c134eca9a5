package com.velrilio.sdk.host;

import com.velrilio.sdk.core.api.IWMSDKConfig;

/**
 * What the host hands the core: the media's settings and the host SDK's version.
 */
public interface IWindMillAdProvider {
    IWMSDKConfig getSdkConfig();

    String getSdkVersion();
}
