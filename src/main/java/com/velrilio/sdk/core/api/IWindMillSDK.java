/*
 * SDK entry contract: init takes a Context, an IWMSDKConfig and an init listener, and updateConfig
 * accepts a further IWMSDKConfig.
 */
package com.velrilio.sdk.core.api;

import android.content.Context;

public interface IWindMillSDK {

    void init(Context context, IWMSDKConfig config, IWMSDKInitListener initListener);

    void updateConfig(IWMSDKConfig config);

    String getVersionName();


    boolean isInitialized();

    void openPrivacyView(Context context);

    void reportSceneExposure(String placementId, String sceneId);


}
